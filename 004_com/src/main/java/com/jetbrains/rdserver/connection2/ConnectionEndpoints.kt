/*
 * Declares a connection contract with separate input, output and control endpoints, plus settable
 * read, write and idle timeouts.
 */
package com.jetbrains.rdserver.connection2

import com.intellij.platform.split.connection.f.f.e
import com.intellij.platform.split.connection.f.f.g

interface ConnectionEndpoints : g {
    val input: e
    val output: e
    val control: e

    fun setReadTimeout(duration: Long)
    fun setWriteTimeout(duration: Long)
    fun setIdleTimeout(duration: Long)
}
