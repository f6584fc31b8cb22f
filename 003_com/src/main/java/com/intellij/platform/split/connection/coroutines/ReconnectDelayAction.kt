/*
 * Suspends the caller for the default reconnect delay; cancelling the caller ends the wait early.
 */
package com.intellij.platform.split.connection.coroutines

import com.intellij.platform.split.connection.common.settings.timeouts.ConnectionTimeouts
import kotlinx.coroutines.delay

internal object ReconnectDelayAction {

  suspend fun run() {
    delay(ConnectionTimeouts.default.reconnectDelay)
  }
}
