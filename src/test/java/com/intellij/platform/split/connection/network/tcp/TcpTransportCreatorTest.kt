/*
 * Binds a listening server to an ephemeral loopback port and has TcpTransportCreator connect to
 * it, expecting the run to reach SocketConnection's hidden strings. The lifetime is terminated in
 * finally, and use closes the server.
 */
package com.intellij.platform.split.connection.network.tcp

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.platform.split.connection.coroutines.SocketConnection
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.channels.ServerSocketChannel

class TcpTransportCreatorTest {
  @Test
  fun `the TCP transport creator connects a non-blocking socket to a loopback host and stops at the connection source's hidden strings`() {
    ServerSocketChannel.open().bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 0)).use { server ->
      val lifetime = LifetimeDefinition()
      try {
        assertStopsAtHiddenStrings(SocketConnection::class.java) {
          // The cast holds because the server was bound with an InetSocketAddress.
          runBlocking { TcpTransportCreator(server.localAddress as InetSocketAddress).create(lifetime) }
        }
      }
      finally {
        lifetime.terminate()
      }
    }
  }
}
