package com.jetbrains.thinclient.reconnect.errors

/** A connection failure that retrying cannot mend. */
class UnrecoverableConnectionException(message: String, cause: Throwable? = null) : Exception(message, cause)
