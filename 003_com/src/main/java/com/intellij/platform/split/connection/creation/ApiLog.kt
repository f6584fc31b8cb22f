/*
 * Holds one shared logger, registered under the ConnectionHandler class's name.
 */
package com.intellij.platform.split.connection.creation

import com.intellij.openapi.diagnostic.Logger

internal object ApiLog {
    val logger: Logger = Logger.getInstance(ConnectionHandler::class.java)
}
