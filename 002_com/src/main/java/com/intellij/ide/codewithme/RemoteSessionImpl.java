package com.intellij.ide.codewithme;

import com.intellij.ide.collab.ClientSession;
import com.intellij.ide.collab.SessionNotification;
import com.intellij.ide.consent2.ExitPolicy;
import com.intellij.ide.consent2.SessionMode;
import com.intellij.openapi.application.ApplicationManager;

/** A shared session of a project: who hosts it, how, and with which room token; its project's tracker keeps it once started. */
public class RemoteSessionImpl {
  final ProjectSessionTracker tracker;
  final String name;
  final ClientSession session;
  final SessionMode mode;
  final ExitPolicy exitPolicy;
  final SessionNotification notification;
  final String roomToken;
  final long key;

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

  /** Schedules the start on the application's thread, where the project's tracker takes the session. */
  public void scheduleStart(long key, boolean withError) {
    ApplicationManager.getApplication().invokeLater(() -> tracker.start(this));
  }
}
