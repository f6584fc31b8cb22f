/*
 * Exposes a per-project remote managed cache through the ManagedCache interface with byte-array
 * keys and values. Construction starts an async job that creates the remote cache and yields its
 * existing entries. entries() awaits that flow, while put, get and remove first wait for the same
 * job, so no call reaches the remote API before the cache exists.
 */
package com.jetbrains.thinclient.util

import com.intellij.openapi.project.Project
import com.intellij.platform.managed.cache.CacheId
import com.intellij.platform.managed.cache.RemoteManagedCacheApi
import com.intellij.platform.managed.cache.RemoteManagedCacheBuildParams
import com.intellij.platform.project.projectId
import com.intellij.util.io.cache.ManagedCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow

internal class RemoteCache(cacheName: String, serDeVersion: Int, coroutineScope: CoroutineScope, project: Project) : ManagedCache<ByteArray, ByteArray> {
  /**
   * The project's id is part of the key, so caches with the same name in different projects stay
   * separate.
   */
  private val cacheId: CacheId = CacheId(cacheName + CACHE_NAME_SUFFIX, project.projectId())
  /**
   * Starts right away in the given scope, passing serDeVersion in the build parameters.
   */
  private val remoteContentDeferred: Deferred<Flow<Pair<ByteArray, ByteArray>>> = coroutineScope.async {
    val api = RemoteManagedCacheApi.getInstance()
    api.createCacheAndProvideEntries(cacheId, RemoteManagedCacheBuildParams(serDeVersion))
  }

  override suspend fun entries(): Flow<Pair<ByteArray, ByteArray>> {
    return remoteContentDeferred.await()
  }

  // Waits until the remote cache has been created before any access to it.
  private suspend fun ensureReadyForWork() {
    // join waits for completion but, unlike await, does not rethrow a failure of the creation job.
    remoteContentDeferred.join()
  }

  override suspend fun put(key: ByteArray, value: ByteArray) {
    ensureReadyForWork()
    val api = RemoteManagedCacheApi.getInstance()
    api.put(cacheId, key, value)
  }

  override suspend fun get(key: ByteArray): ByteArray? {
    ensureReadyForWork()
    val api = RemoteManagedCacheApi.getInstance()
    return api.get(cacheId, key)
  }

  override suspend fun remove(key: ByteArray) {
    ensureReadyForWork()
    val api = RemoteManagedCacheApi.getInstance()
    // A removal is sent as a put with a null value for the key.
    api.put(cacheId, key, null)
  }

  companion object {
    private const val CACHE_NAME_SUFFIX = ""
  }
}
