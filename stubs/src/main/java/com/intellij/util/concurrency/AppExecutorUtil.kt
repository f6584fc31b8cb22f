// Stand-in for the IDE's shared executors (host API, not fetched): one pool of daemon threads for background work.
package com.intellij.util.concurrency

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object AppExecutorUtil {
  private val service: ExecutorService = Executors.newCachedThreadPool { Thread(it, "ApplicationImpl pooled thread").apply { isDaemon = true } }

  @JvmStatic fun getAppExecutorService(): ExecutorService = service

  private val scheduled: ScheduledExecutorService by lazy {
    Executors.newSingleThreadScheduledExecutor { Thread(it, "ApplicationImpl scheduled thread").apply { isDaemon = true } }
  }

  @JvmStatic fun getAppScheduledExecutorService(): ScheduledExecutorService = scheduled
}
