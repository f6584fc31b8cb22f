/*
 * Two loopback socket tests. Building a QueuedChannel over a connected socket must reach its
 * hidden strings. ByteChannelConnection.readFrame must reject a frame header whose length is
 * negative with IOException.
 */
package com.intellij.platform.split.connection.queued

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import kotlin.time.Duration.Companion.milliseconds

class QueuedChannelTest {
  @Test
  fun `batched writes over loopback stop at their hidden string table`() {
    ServerSocketChannel.open().bind(InetSocketAddress("127.0.0.1", 0)).use { server ->
      SocketChannel.open(server.localAddress).use { channel ->
        val lifetime = LifetimeDefinition()
        // The lifetime is terminated only after the assertion; 1 ms is passed as the duration
        // argument.
        assertStopsAtHiddenStrings(QueuedChannel::class.java) { QueuedChannel(lifetime, "q", channel, 1.milliseconds) }
        lifetime.terminate()
      }
    }
  }

  @Test
  fun `a frame header with a negative length is a protocol error`() {
    ServerSocketChannel.open().bind(InetSocketAddress("127.0.0.1", 0)).use { server ->
      SocketChannel.open(server.localAddress).use { channel ->
        server.accept().use { it.write(ByteBuffer.allocate(4).putInt(-1).flip()) }
        assertThrows(IOException::class.java) { ByteChannelConnection("frames", channel).readFrame() }
      }
    }
  }
}
