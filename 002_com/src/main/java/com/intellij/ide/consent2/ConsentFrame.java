package com.intellij.ide.consent2;

/** A window of a session's licence/consent flow: shows itself for the session (the call key comes in three parts). */
public interface ConsentFrame {
  void showDialog(SessionState session, char keyHigh, int keyMiddle, short keyLow);
}
