// Stand-in for the remote-development platform's thread helpers (the maker's, not fetched): only the members this
// project calls.
package com.jetbrains.rd.platform.codeWithMe.util

object ThreadUtil {
  /** Gives [thread] a moment to end by itself, then interrupts it and waits for it; never waits on the calling thread. */
  fun gracefullyJoinThread(thread: Thread, timeoutMillis: Long = 1000) {
    if (thread === Thread.currentThread()) return
    thread.join(timeoutMillis)
    if (thread.isAlive) {
      thread.interrupt()
      thread.join(timeoutMillis)
    }
  }
}
