package com.jetbrains.thinclient.ui

import com.jetbrains.thinclient.reconnect.client.session.SessionProvider

/** Ends the client's session from its side. */
object DisconnectHelper {
  /** Ends the current session at once; its link loop stops with it. */
  fun forceDisconnect() {
    SessionProvider.getInstance().getSession().complete("Disconnected: the licence check failed")
  }
}
