/*
 * Holds one shared logger, registered under the TransportStats class's name, for its trace output.
 */
package com.intellij.platform.split.connection.transport.stats

import com.intellij.openapi.diagnostic.Logger

internal object StatsLog {
    val logger: Logger = Logger.getInstance(TransportStats::class.java)
}
