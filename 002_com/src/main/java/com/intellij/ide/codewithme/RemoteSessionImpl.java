package com.intellij.ide.codewithme;

import com.intellij.ide.collab.ClientSession;
import com.intellij.ide.collab.SessionNotification;
import com.intellij.ide.consent2.ExitPolicy;
import com.intellij.ide.consent2.SessionMode;

/** A shared session of a project: who hosts it, how, and with which room token; started once scheduled. */
public class RemoteSessionImpl {
  final ProjectSessionTracker tracker;
  final String name;
  final ClientSession session;
  final SessionMode mode;
  final ExitPolicy exitPolicy;
  final SessionNotification notification;
  final String roomToken;
  final long key;
  volatile boolean started;

  RemoteSessionImpl(ProjectSessionTracker tracker, String name, ClientSession session, SessionMode mode, ExitPolicy exitPolicy,
                    SessionNotification notification, String roomToken, long key) {
    this.tracker = tracker;
    this.name = name;
    this.session = session;
    this.mode = mode;
    this.exitPolicy = exitPolicy;
    this.notification = notification;
    this.roomToken = roomToken;
    this.key = key;
  }

  public void scheduleStart(long key, boolean withError) {
    started = true;
  }
}
