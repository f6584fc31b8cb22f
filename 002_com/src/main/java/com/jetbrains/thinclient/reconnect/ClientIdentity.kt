package com.jetbrains.thinclient.reconnect

import java.util.UUID

/** This client's identity towards its hosts: one id for the life of the process. */
class ClientIdentity private constructor() {
  private val id = UUID.randomUUID().toString()

  fun clientId(): String = id

  companion object {
    val instance = ClientIdentity()
  }
}
