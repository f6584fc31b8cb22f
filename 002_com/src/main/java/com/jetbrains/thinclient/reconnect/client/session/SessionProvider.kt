/*
 * Holds one process-wide session whose outcome is a string that waiters suspend on.
 */
package com.jetbrains.thinclient.reconnect.client.session

import kotlinx.coroutines.CompletableDeferred

/** The client's current session, which completes with its outcome when it ends. */
class SessionProvider private constructor() {
  class Session {
    private val completion = CompletableDeferred<String>()

    /**
     * CompletableDeferred keeps only the first outcome, so a second complete call changes nothing
     * for awaitCompletion.
     */
    fun complete(outcome: String) {
      completion.complete(outcome)
    }

    suspend fun awaitCompletion(): String = completion.await()
  }

  @Volatile private var session = Session()

  fun getSession(): Session = session

  companion object {
    private val instance = SessionProvider()

    fun getInstance(): SessionProvider = instance
  }
}
