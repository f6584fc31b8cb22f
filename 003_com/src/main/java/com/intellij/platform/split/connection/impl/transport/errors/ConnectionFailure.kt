package com.intellij.platform.split.connection.impl.transport.errors

/** Thrown when no transport could be connected. */
class ConnectionFailure(message: String) : Exception(message)
