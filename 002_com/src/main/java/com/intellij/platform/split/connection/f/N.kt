package com.intellij.platform.split.connection.f

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.net.URI

/** The client's split-connection entry: the host it is to connect to, and the scope its connection work runs in. */
class N private constructor() {
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  @Volatile var target: URI? = null
    private set

  @Volatile var reconnecting: Boolean = false
    private set

  /** Points the connection at [uri]. */
  fun I(uri: URI) {
    target = uri
  }

  fun I(): CoroutineScope = scope

  /** Whether a lost connection is to be made again. */
  fun f(reconnect: Boolean) {
    reconnecting = reconnect
  }

  companion object f {
    private val instance = N()

    fun I(): N = instance
  }
}
