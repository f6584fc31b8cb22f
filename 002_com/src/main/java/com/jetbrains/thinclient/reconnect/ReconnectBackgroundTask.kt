/*
 * Shows a background progress in each open project while a reconnect runs. Each progress waits
 * until the task's scope is cancelled, then runs that project's after-termination step.
 */
package com.jetbrains.thinclient.reconnect

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.ProjectManager
import com.intellij.platform.ide.progress.withBackgroundProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Shows in each open project that the client reconnects to [info], until the reconnect ends (it cancels this task). */
class ReconnectBackgroundTask(private val info: ConnectionInfo, private val scope: CoroutineScope) :
  suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(task: CoroutineScope) {
    Logger.getInstance(ReconnectBackgroundTask::class.java).info("reconnecting to ${info.uri}")
    // Only projects open at this moment get a progress; a project opened later during the
    // reconnect shows none.
    for (project in ProjectManager.getInstance().getOpenProjects()) {
      val progress = ProjectProgressTask(project)
      task.launch {
        try {
          // The progress cannot be cancelled by the user, and awaitCancellation never returns, so
          // it shows until the task scope is cancelled.
          withBackgroundProgress(project, progress.message, false) { awaitCancellation() }
        }
        finally {
          // The coroutine is already cancelled here, so NonCancellable is what lets this
          // suspending step run.
          withContext(NonCancellable) { progress.runAfterTermination() }
        }
      }
    }
  }
}
