package com.jetbrains.thinclient.reconnect.errors

/** A remote-development failure that the user is told about in words of its own. */
open class RemoteDevError(private val userMessage: String, cause: Throwable? = null) : Exception(userMessage, cause) {
  fun errorMessage(): String = userMessage
}
