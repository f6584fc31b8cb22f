package com.jetbrains.thinclient.reconnect.exceptions

/** The host asked the client application to shut down. */
class ApplicationShutdownRequestedException(reason: String) : Exception(reason)

/** The host and the client could not agree on a version. */
class ClientVersionException(message: String) : Exception(message)
