// Stand-in for the IDE's managed cache contract (host API, not fetched).
package com.intellij.util.io.cache

import kotlinx.coroutines.flow.Flow

interface ManagedCache<K, V> {
  suspend fun put(key: K, value: V)
  suspend fun get(key: K): V?
  suspend fun remove(key: K)
  suspend fun entries(): Flow<Pair<K, V>>
}

/** Makes the managed caches the IDE asks for (an application service that a plug-in provides). */
interface ManagedCacheFactory {
  fun <K : Any, V : Any> createCache(name: String, keySerializer: com.intellij.util.io.DataExternalizer<K>,
                                     valueSerializer: com.intellij.util.io.DataExternalizer<V>, serDeVersion: Int,
                                     scope: kotlinx.coroutines.CoroutineScope, project: com.intellij.openapi.project.Project): ManagedCache<K, V>

  companion object {
    @JvmStatic fun getInstance(): ManagedCacheFactory = com.intellij.openapi.components.service()
  }
}
