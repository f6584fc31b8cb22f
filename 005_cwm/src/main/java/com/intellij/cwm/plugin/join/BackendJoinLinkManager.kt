package com.intellij.cwm.plugin.join

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.delay

/** The join link of a project's shared session (a project service): the session's id and the link's data. */
class BackendJoinLinkManager {
  @Volatile var currentSessionId: String? = null
  @Volatile var joinLinkData: Any? = null

  companion object {
    fun getInstance(project: Project): BackendJoinLinkManager = project.service()
  }
}

/** Runs [block] up to [attempts] times, waiting 100 ms, then [factor] times longer after each failure; the last failure is thrown. */
suspend fun <T> withExponentialRetry(factor: Double, attempts: Int, block: suspend () -> T): T {
  var wait = 100.0
  repeat(attempts - 1) {
    try {
      return block()
    }
    catch (e: Exception) {
      delay(wait.toLong())
      wait *= factor
    }
  }
  return block()
}
