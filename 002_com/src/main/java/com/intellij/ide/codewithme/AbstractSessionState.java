package com.intellij.ide.codewithme;

import com.intellij.ide.consent.ClientSession;
import com.intellij.ide.consent.ConsentState;
import com.intellij.ide.consent2.SessionMode;
import com.intellij.ide.support.Element2;

import java.util.Collection;

/**
 * The session state a licence checker keeps for one session (its id): the session's owner and scope, its clients,
 * each client's consent entry and items, and the flush of the state back to the checker.
 */
abstract class AbstractSessionState {
  final FlagChecker checker;
  final String id;

  AbstractSessionState(FlagChecker checker, String id) {
    this.checker = checker;
    this.id = id;
  }

  public abstract ClientSession getOwner(long key);

  public abstract SessionMode getScope(long key);

  public abstract ClientSession getDefaultOwner(long key);

  public abstract Collection getClients(long key);

  public abstract ConsentState createEntry(ClientSession client, long key);

  public abstract boolean isAvailable(ClientSession client, long key);

  public abstract Collection getChildren(ClientSession client, long key);

  public abstract String getDisplayName(ClientSession client);

  public abstract ConsentState registerItem(ClientSession client, long key, Element2 item);

  public abstract void removeItem(ClientSession client, long key);

  public abstract void scheduleFlush(long key, boolean forced);
}
