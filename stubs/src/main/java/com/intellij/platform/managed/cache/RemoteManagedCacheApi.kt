// Stand-in for the IDE's remote managed-cache API (host API, not fetched): caches kept on the host, by id. The host
// is not to be had, so the host's side is kept in this process.
package com.intellij.platform.managed.cache

import com.intellij.platform.project.ProjectId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import java.util.concurrent.ConcurrentHashMap

data class CacheId(val name: String, val projectId: ProjectId)

data class RemoteManagedCacheBuildParams(val serDeVersion: Int)

class RemoteManagedCacheApi private constructor() {
  private class Stored(val version: Int) {
    val entries = ConcurrentHashMap<List<Byte>, ByteArray>()
  }

  private val caches = ConcurrentHashMap<CacheId, Stored>()

  /** Creates the cache (dropping one of another version) and yields what it holds. */
  suspend fun createCacheAndProvideEntries(id: CacheId, params: RemoteManagedCacheBuildParams): Flow<Pair<ByteArray, ByteArray>> {
    val cache = caches.compute(id) { _, old -> if (old != null && old.version == params.serDeVersion) old else Stored(params.serDeVersion) }!!
    return cache.entries.entries.map { it.key.toByteArray() to it.value }.asFlow()
  }

  /** Stores [value] under [key]; null removes it. */
  suspend fun put(id: CacheId, key: ByteArray, value: ByteArray?) {
    val cache = caches[id] ?: error("No cache $id")
    if (value == null) cache.entries.remove(key.toList()) else cache.entries[key.toList()] = value
  }

  suspend fun get(id: CacheId, key: ByteArray): ByteArray? = caches[id]?.entries?.get(key.toList())

  companion object {
    private val instance = RemoteManagedCacheApi()
    fun getInstance(): RemoteManagedCacheApi = instance
  }
}
