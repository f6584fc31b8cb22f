/*
 * Opens a host project and creates caches through ManagedCacheFactory, each with a String
 * externalizer, a name, a version and a coroutine scope. The first test checks that puts and
 * removes reach the host. After a low-memory event empties the local layer, a read is still
 * answered; a second cache with the same name and version fills itself from the host; and a cache
 * of another version starts empty. The second test hammers the local layer with reads while it
 * takes entries snapshots. Each test cancels its scope in finally, so background work does not
 * outlive the test.
 */
package com.jetbrains.thinclient.util

import com.intellij.idea.HostApplication
import com.intellij.openapi.util.LowMemoryWatcher
import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.cache.ManagedCacheFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.DataInput
import java.io.DataOutput
import java.nio.file.Path

class ManagedCachesTest {
  /**
   * Uses modified UTF-8 through writeUTF and readUTF, so a key or value longer than 65535 encoded
   * bytes fails to save.
   */
  private object Text : DataExternalizer<String> {
    override fun save(out: DataOutput, value: String) = out.writeUTF(value)
    override fun read(input: DataInput): String = input.readUTF()
  }

  @Test
  fun `a thin-client cache writes through to the host, warms a new cache from it and survives a low-memory clear`(@TempDir dir: Path) {
    val project = HostApplication().openProject(dir)
    // SupervisorJob keeps one failed child from cancelling the rest of the cache's background
    // work.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    try {
      runBlocking {
        val first = ManagedCacheFactory.getInstance().createCache("names", Text, Text, 1, scope, project)
        first.put("a", "1")
        first.put("b", "2")
        // b is put and then removed, so the host must end up holding only a, as the second cache's
        // snapshot shows later.
        first.remove("b")
        assertEquals("1", first.get("a"))
        assertNull(first.get("b"))

        LowMemoryWatcher.onLowMemory()
        // The cast exposes the local layer of the cache and throws ClassCastException if the
        // factory returns another type.
        val local = (first as LocalRemoteCache).localCache
        // Polls every 20 ms for at most 10 seconds, until the local layer is empty.
        withTimeout(10_000) { while (local.entries().toList().isNotEmpty()) delay(20) } // the clear is debounced
        assertEquals("1", first.get("a")) // read back from the host

        val second = ManagedCacheFactory.getInstance().createCache("names", Text, Text, 1, scope, project)
        withTimeout(10_000) { while (second.entries().toList().isEmpty()) delay(20) } // warming runs in the background
        // Exactly one entry is warmed, which shows that b's removal reached the host as well.
        assertEquals(listOf("a" to "1"), second.entries().toList())
        // another serialisation version starts empty
        val other = ManagedCacheFactory.getInstance().createCache("names", Text, Text, 2, scope, project)
        // Same name but version 2 instead of 1, so nothing written under version 1 is read.
        assertNull(other.get("a"))
      }
    }
    finally {
      scope.cancel()
    }
  }

  @Test
  fun `entries read while another coroutine reads keys give a whole snapshot`(@TempDir dir: Path) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    try {
      runBlocking {
        val cache = ManagedCacheFactory.getInstance().createCache("keys", Text, Text, 1, scope, HostApplication().openProject(dir))
        val local = (cache as LocalRemoteCache).localCache
        repeat(1000) { local.put("k$it", "v") }
        // Cycles through k0..k999 until it is cancelled.
        val reader = scope.launch { var i = 0; while (isActive) local.get("k${i++ % 1000}") } // each read moves the key last
        // Each of the 300 snapshots must hold all 1000 entries even while the reader keeps
        // reordering them.
        repeat(300) { assertEquals(1000, local.entries().toList().size) }
        reader.cancel()
      }
    }
    finally {
      scope.cancel()
    }
  }
}
