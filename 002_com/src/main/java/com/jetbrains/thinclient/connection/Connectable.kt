package com.jetbrains.thinclient.connection

/** Something the client can connect to, under a label the user sees. */
interface Connectable {
  fun getLabel(): String

  suspend fun connect()
}
