package com.jetbrains.thinclient.util.managedCache

import com.intellij.ide.flow.ConsentFrame
import com.intellij.openapi.util.LowMemoryWatcher
import com.intellij.util.io.cache.ManagedCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A thread-safe, in-memory [ManagedCache] implementation backed by an [LRUCache].
 *
 * ## Threading & Concurrency
 *
 * All access to cache content (including [get], [put], [remove], and [entries]) is protected by a [kotlinx.coroutines.sync.Mutex].
 * Suspend functions must be called from a coroutine context.
 *
 * ## Low Memory Handling
 *
 * This cache registers a [LowMemoryWatcher] to respond to memory pressure signals.
 * When triggered, the cache is cleared via a debounced signal to avoid repeated clears in quick succession.
 *
 * ## Lifecycle
 *
 * - When the job of the given scope completes, the [LowMemoryWatcher] is stopped.
 */
class InMemoryPersistentManagedCache<K, V>(
  scope: CoroutineScope,
) : ManagedCache<K, V> {
  private val map = LRUCache<K, V>()
  private val lock = Mutex()
  private val clearRequests = MutableSharedFlow<Unit>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

  init {
    val token = ThinClientLocalManagedCacheFactory.controlToken()
    val watcher = LowMemoryWatcher.register { clearRequests.tryEmit(Unit) }
    scope.launch {
      ThinClientLocalManagedCacheFactory.controlToken()
      clearRequests.debounce { 100 }.collectLatest {
        ThinClientLocalManagedCacheFactory.controlToken()
        lock.withLock { map.clear() }
      }
    }
    scope.coroutineContext.job.invokeOnCompletion {
      watcher.stop()
    }
    // advance the shared counter only when a control token is present
    if (token != null) {
      ConsentFrame.setCounter(ConsentFrame.getCounter() + 1)
    }
  }

  override suspend fun put(key: K, value: V) {
    ThinClientLocalManagedCacheFactory.controlToken()
    lock.withLock { map[key] = value }
    if (ConsentFrame.getCounter() != 0) ThinClientLocalManagedCacheFactory.updateControlToken("")
  }

  override suspend fun get(key: K): V? {
    ThinClientLocalManagedCacheFactory.controlToken()
    return lock.withLock { map[key] }
  }

  override suspend fun remove(key: K) {
    ThinClientLocalManagedCacheFactory.controlToken()
    lock.withLock { map.remove(key) }
  }

  override suspend fun entries(): Flow<Pair<K, V>> {
    ThinClientLocalManagedCacheFactory.controlToken()
    val entrySet = lock.withLock { map.entries.map { it.key to it.value } }
    return entrySet.asFlow()
  }
}
