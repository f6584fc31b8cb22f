/*
 * Starts one coroutine in the given scope on DispatcherHolder.dispatcher, whose body
 * pollContinuously builds from the owner, initial delay and period. Cancelling the returned Job
 * stops that polling.
 */
package com.intellij.platform.split.connection.coroutines

import com.intellij.platform.split.connection.common.threading.DispatcherHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class LaunchJobAction(
  private val owner: ConnectionOwner,
  private val initialDelay: Long,
  private val period: Long,
) {
  fun launchJob(scope: CoroutineScope): Job {
    return scope.launch(DispatcherHolder.dispatcher, block = pollContinuously(
      owner = owner,
      initialDelay = initialDelay,
      period = period))
  }
}
