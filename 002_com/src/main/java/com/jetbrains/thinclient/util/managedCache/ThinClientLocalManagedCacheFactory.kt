/*
 * Builds every managed cache the IDE asks for as a LocalRemoteCache that pairs an in-memory cache
 * with a RemoteCache for the same name, and holds a control token that callers set and read.
 */
package com.jetbrains.thinclient.util.managedCache

import com.intellij.openapi.project.Project
import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.cache.ManagedCache
import com.intellij.util.io.cache.ManagedCacheFactory
import com.jetbrains.thinclient.util.LocalRemoteCache
import com.jetbrains.thinclient.util.RemoteCache
import kotlinx.coroutines.CoroutineScope

/** Makes the thin client's managed caches (the IDE's managed-cache factory): kept in memory here and written through to the host. */
object ThinClientLocalManagedCacheFactory : ManagedCacheFactory {
  /**
   * Volatile so a token set on one thread is seen by readers on others; it stays null until
   * updateControlToken is first called.
   */
  @Volatile private var token: String? = null

  fun controlToken(): String? = token

  fun updateControlToken(value: String) {
    token = value
  }

  /**
   * Both halves share the caller's scope; name, serDeVersion and project go only to the remote
   * half, the serializers to the wrapper.
   */
  override fun <K : Any, V : Any> createCache(name: String, keySerializer: DataExternalizer<K>, valueSerializer: DataExternalizer<V>,
                                              serDeVersion: Int, scope: CoroutineScope, project: Project): ManagedCache<K, V> =
    LocalRemoteCache(InMemoryPersistentManagedCache(scope), RemoteCache(name, serDeVersion, scope, project),
                     keySerializer, valueSerializer, scope)
}
