/*
 * Declares a way of connecting, named by id and type, whose connect yields a ConnectionInfo, or
 * null, within the lifetime it is given.
 */
package com.intellij.platform.split.connection.creation

import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.coroutines.NamedItem
import com.jetbrains.rd.util.lifetime.Lifetime

interface Transport : NamedItem {
    val id: String

    val type: TransportType

    /**
     * Establishes a connection using this transport within [transportLifetime].
     */
    suspend fun connect(transportLifetime: Lifetime): ConnectionInfo?
}
