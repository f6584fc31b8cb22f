package com.intellij.platform.split.connection.I.B.I

/** Where a transport connects to. */
data class o(val host: String, val port: Int)
