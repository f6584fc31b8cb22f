/*
 * Layers a typed local cache over a remote cache of raw byte arrays, turning keys and values into
 * bytes and back with the two DataExternalizers. Puts and removals update the local cache first,
 * then the remote one. Reads try the local cache and fall back to decoding the remote value.
 * Construction starts a coroutine in the given scope that fills the local cache from the remote
 * cache.
 */
package com.jetbrains.thinclient.util

import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.cache.ManagedCache
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class LocalRemoteCache<K : Any, V : Any>(
  internal val localCache: ManagedCache<K, V>,
  private val remoteCache: ManagedCache<ByteArray, ByteArray>,
  private val keySerializer: DataExternalizer<K>,
  private val valueSerializer: DataExternalizer<V>,
  coroutineScope: CoroutineScope,
) : ManagedCache<K, V> {

  override suspend fun entries(): Flow<Pair<K, V>> {
    // Remote entries appear here only once the init coroutine has copied them into the local
    // cache, so an early call may miss them.
    return localCache.entries()
  }

  override suspend fun put(key: K, value: V) {
    localCache.put(key, value)
    remoteCache.put(key.toBytes(), valueToBytes(value))
  }

  override suspend fun get(key: K): V? {
    val localValue = localCache.get(key)
    if (localValue != null) {
      return localValue
    }
    // A remote hit is decoded and returned but not stored locally.
    val remoteValue = remoteCache.get(key.toBytes()) ?: return null
    return valueFromBytes(remoteValue)
  }

  override suspend fun remove(key: K) {
    localCache.remove(key)
    remoteCache.remove(key.toBytes())
  }

  private fun K.toBytes(): ByteArray = getBytes(this, keySerializer)

  internal fun keyFromBytes(bytes: ByteArray): K {
    val stream = DataInputStream(ByteArrayInputStream(bytes))
    return keySerializer.read(stream)
  }

  internal fun valueFromBytes(bytes: ByteArray): V {
    val stream = DataInputStream(ByteArrayInputStream(bytes))
    return valueSerializer.read(stream)
  }

  private fun valueToBytes(value: V): ByteArray = getBytes(value, valueSerializer)

  /**
   * Each call writes to a fresh in-memory stream, so the returned array holds only this one
   * serialized value.
   */
  private fun <T> getBytes(data: T, serializer: DataExternalizer<T>): ByteArray {
    val stream = ByteArrayOutputStream()
    serializer.save(DataOutputStream(stream), data)
    return stream.toByteArray()
  }

  init {
    // Copies remote entries that are not yet present into the local cache
    coroutineScope.launch {
      remoteCache.entries().collect { (k, v) ->
        val key = keyFromBytes(k)
        val value = valueFromBytes(v)
        // An existing local value takes priority, so a key put locally before the copy reaches it
        // keeps its local value.
        if (localCache.get(key) == null) {
          localCache.put(key, value)
        }
      }
    }
  }
}
