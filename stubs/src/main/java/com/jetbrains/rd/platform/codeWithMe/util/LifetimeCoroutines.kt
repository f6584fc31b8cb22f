// Stand-in for the remote-development platform's lifetime-bound coroutine helpers (the maker's, not fetched): only
// the members this project calls.
package com.jetbrains.rd.platform.codeWithMe.util

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration

/**
 * Starts [block] in [context] for this lifetime. When the lifetime ends, [cancel] is asked to stop the job (softly:
 * it may close what the job waits on), and the ending waits up to [timeout] for the job to finish.
 */
fun Lifetime.launchAndJoinOnTerminationWithSoftCancellation(
  name: String,
  timeout: Duration,
  cancel: (Job) -> Unit,
  context: CoroutineContext,
  block: suspend CoroutineScope.() -> Unit,
): Job {
  val job = coroutineScope.launch(context + CoroutineName(name), block = block)
  onTermination {
    cancel(job)
    runBlocking { withTimeoutOrNull(timeout) { job.join() } }
  }
  return job
}
