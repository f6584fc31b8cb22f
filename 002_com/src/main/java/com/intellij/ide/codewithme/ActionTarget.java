package com.intellij.ide.codewithme;

import com.intellij.common.consent.ConsentScope;
import com.intellij.ide.consent.ClientSession;
import com.intellij.ide.consent2.ErrorIo;

import java.util.List;

/** What the consent and licensing screens ask of a licensed product for a client session. */
public interface ActionTarget {
  SessionOutcome openSession(char through, int formatID, ClientSession session, boolean newSession, short formatVersion, boolean supportCaret);

  boolean isAccepted(ClientSession peer, boolean activate, long formatID, boolean session);

  void showDialog(ClientSession quick, boolean source, boolean workspace, long quality);

  void handleError(ClientSession error, long type);

  void reportWrite(char text, ClientSession match, WriteException exception, int range, short id);

  List collectConsents(char index, ClientSession offset, int length, short dataLength, ConsentScope session);

  String getTitle(ClientSession code, boolean locale, long coordinate);

  String getUrl(ClientSession description, boolean strict, long enable);

  String getLabel(long format, ClientSession session, boolean strict);

  String getText(long format, ClientSession context, boolean text);

  String getName(ClientSession format, boolean context, long session);

  ErrorIo getIo(long format);

  String resolveVendor(long id, ClientSession resolve);

  String resolveTerms(ClientSession extra, long description);

  String resolveHelp(char access, int dataCwmMessages, short name, ClientSession link);

  String resolveName(ClientSession message, String validationResult, long name);

  String resolveKey(long tag, String uid);
}
