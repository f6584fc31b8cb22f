/*
 * Answers the licensing screens for a client session that has no licensed plug-in behind it.
 * openSession, getIo and every text and resolver method return null, isAccepted returns false,
 * collectConsents returns an empty list and showDialog does nothing. Only handleError and
 * reportWrite act: each logs a warning.
 */
package com.intellij.ide.consent2;

import com.intellij.common.consent.ConsentScope;
import com.intellij.ide.codewithme.ActionTarget;
import com.intellij.ide.codewithme.SessionOutcome;
import com.intellij.ide.codewithme.WriteException;
import com.intellij.ide.consent.ClientSession;
import com.intellij.ide.trial.RequestConfig;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;

/**
 * The licensing screens' answer for a client session that no licensed plug-in is bound to: it grants and opens
 * nothing, has no texts of its own, collects no consents and logs the errors reported to it.
 */
public class ErrorDialogReporter implements ActionTarget {
  private static final Logger LOG = Logger.getInstance(ErrorDialogReporter.class);
  final long key;
  final RequestConfig request;

  public ErrorDialogReporter(long key, RequestConfig request) {
    this.key = key;
    this.request = request;
  }

  @Override
  public SessionOutcome openSession(char through, int formatID, ClientSession session, boolean newSession, short formatVersion, boolean supportCaret) {
    // No outcome is made, so no session is opened from here.
    return null;
  }

  @Override
  public boolean isAccepted(ClientSession peer, boolean activate, long formatID, boolean session) {
    // Nothing is accepted while no licensed plug-in stands behind the session.
    return false;
  }

  @Override
  public void showDialog(ClientSession quick, boolean source, boolean workspace, long quality) {
  }

  @Override
  public void handleError(ClientSession error, long type) {
    // Logs the session's string form; the type argument is not part of the message.
    LOG.warn("licence error for " + error);
  }

  @Override
  public void reportWrite(char text, ClientSession match, WriteException exception, int range, short id) {
    // Passing the exception as the throwable puts its stack trace in the log with the warning; the
    // char, range and id arguments are left out.
    LOG.warn("licence state not written for " + match, exception);
  }

  @Override
  public List collectConsents(char index, ClientSession offset, int length, short dataLength, ConsentScope session) {
    // List.of() is immutable, so a caller that adds to the returned list gets
    // UnsupportedOperationException.
    return List.of();
  }

  /**
   * From here on, the text getters have nothing of their own to show. Title, URL, label, text and
   * name are all null, whatever session or flags are passed.
   */
  @Override
  public String getTitle(ClientSession code, boolean locale, long coordinate) {
    return null;
  }

  @Override
  public String getUrl(ClientSession description, boolean strict, long enable) {
    return null;
  }

  @Override
  public String getLabel(long format, ClientSession session, boolean strict) {
    return null;
  }

  @Override
  public String getText(long format, ClientSession context, boolean text) {
    return null;
  }

  @Override
  public String getName(ClientSession format, boolean context, long session) {
    return null;
  }

  @Override
  public ErrorIo getIo(long format) {
    // There is no error sink either; callers get null.
    return null;
  }

  @Override
  public String resolveVendor(long id, ClientSession resolve) {
    // Each resolver also returns null, whatever the id, session or key.
    return null;
  }

  @Override
  public String resolveTerms(ClientSession extra, long description) {
    return null;
  }

  @Override
  public String resolveHelp(char access, int dataCwmMessages, short name, ClientSession link) {
    return null;
  }

  @Override
  public String resolveName(ClientSession message, String validationResult, long name) {
    return null;
  }

  @Override
  public String resolveKey(long tag, String uid) {
    return null;
  }
}
