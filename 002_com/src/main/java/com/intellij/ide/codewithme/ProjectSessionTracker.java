package com.intellij.ide.codewithme;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the shared sessions of a project. */
public class ProjectSessionTracker {
  final List<RemoteSessionImpl> sessions = new CopyOnWriteArrayList<>();

  /** A scheduled session starts: the project keeps it. */
  void start(RemoteSessionImpl session) {
    sessions.add(session);
  }
}
