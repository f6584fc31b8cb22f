package com.intellij.platform.split.connection.f.B

/** The connection failed for good: connecting again would not help. */
open class B(message: String?) : Exception(message)

/** The connection failed this time; it may be tried again. */
class f(message: String?) : Exception(message)

/** The host refused the connection for a reason of its own: the retry loop's unrecoverable failure, under its name here. */
typealias I = com.jetbrains.thinclient.reconnect.errors.UnrecoverableConnectionException
