package com.jetbrains.rdserver.I

import com.intellij.codeWithMe.ClientId
import com.intellij.platform.split.connection.I.B.I.e
import com.intellij.platform.split.connection.I.O

/** The host's connection manager: the clients' connections, and the client behind a connection. */
interface R {
  fun I(): a

  fun I(info: e): b

  /** The connected clients. */
  interface a {
    fun I(clientId: ClientId): c
  }

  /** One client. */
  interface c {
    fun I(): d
  }

  /** A client's wire. */
  interface d {
    fun I(): O
  }

  /** The client behind a connection; [I] is its anonymised install id. */
  interface b {
    fun I(): String
  }
}
