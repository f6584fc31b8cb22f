package com.intellij.platform.split.connection.creation

import com.intellij.platform.split.connection.config.values.timeouts.ConnectionTimeouts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Waits for the configured delay unless the control flag is cleared.
internal val delayLambda: suspend CoroutineScope.() -> Unit = {
    if (ConnectionInfo.controlFlag() != 0) {
        delay(ConnectionTimeouts.retryDelay().get())
    }
}
