package com.jetbrains.thinclient.reconnect

import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

/** Runs beside a reconnect to [info] until the reconnect ends (it cancels this task). */
class ReconnectBackgroundTask(private val info: ConnectionInfo, private val scope: CoroutineScope) :
  suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(task: CoroutineScope) {
    Logger.getInstance(ReconnectBackgroundTask::class.java).info("reconnecting to ${info.uri}")
    awaitCancellation()
  }
}
