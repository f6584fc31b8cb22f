package com.intellij.ide.consent2;

/** The confirm dialog's default controller: it drives the dialog for the session's state. */
final class RemoteCallProxy implements Controller {
  private final SessionState state;

  RemoteCallProxy(SessionState state, long key) {
    this.state = state;
  }
}
