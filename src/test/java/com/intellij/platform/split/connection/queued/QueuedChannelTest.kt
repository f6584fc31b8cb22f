package com.intellij.platform.split.connection.queued

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.InetSocketAddress
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import kotlin.time.Duration.Companion.milliseconds

class QueuedChannelTest {
  private fun stopsAtHiddenStrings(block: () -> Unit) {
    val chain = generateSequence(runCatching(block).exceptionOrNull()!!) { it.cause }.toList()
    assertTrue(chain.any { it is ExceptionInInitializerError || it is NoClassDefFoundError }, chain.toString())
  }

  @Test
  fun `batched writes and the frame read loop over loopback stop at their hidden string tables`() {
    ServerSocketChannel.open().bind(InetSocketAddress("127.0.0.1", 0)).use { server ->
      SocketChannel.open(server.localAddress).use { channel ->
        val lifetime = LifetimeDefinition()
        stopsAtHiddenStrings { QueuedChannel(lifetime, "q", channel, 1.milliseconds) }
        stopsAtHiddenStrings { runBlocking { ByteChannelConnection("frames", channel).pump() } }
        lifetime.terminate()
      }
    }
  }
}
