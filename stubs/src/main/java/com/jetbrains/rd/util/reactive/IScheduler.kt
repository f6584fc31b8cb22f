// Stand-in for the RPC framework's scheduler (com.jetbrains.rd.util.reactive; the maker's, not fetched): where
// queued work runs.
package com.jetbrains.rd.util.reactive

interface IScheduler {
  fun queue(action: () -> Unit)
}
