/*
 * Holds one shared logger, registered under the TransportSession class's name.
 */
package com.intellij.platform.split.connection.coroutines

import com.intellij.openapi.diagnostic.Logger

internal object TransportLog {
    val logger: Logger = Logger.getInstance(TransportSession::class.java)
}
