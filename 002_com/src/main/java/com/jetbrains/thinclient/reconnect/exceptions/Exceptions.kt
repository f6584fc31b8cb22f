package com.jetbrains.thinclient.reconnect.exceptions

/** The host asked the client application to shut down. */
class ApplicationShutdownRequestedException(reason: String) : Exception(reason)

/** The host and the client could not agree on a version: connecting again would not help. */
class ClientVersionException(message: String) : com.intellij.platform.split.connection.f.B.B(message)
