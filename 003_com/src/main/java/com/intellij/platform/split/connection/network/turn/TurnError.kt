package com.intellij.platform.split.connection.network.turn

/** A TURN request that failed: refused by the server with [errorCode], or unanswered. */
class TurnError(message: String, val errorCode: Int? = null) : Exception(message)
