package com.intellij.platform.split.connection.network.quic

import com.intellij.platform.split.connection.network.DatagramSocketWrapper
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

/** STUN and the QUIC stream transport keep their strings in hidden tables: both stop there when first used. */
class StunAndQuicTest {
  private val loopback = InetAddress.getLoopbackAddress()
  private val lifetime = LifetimeDefinition()
  private val socket = DatagramSocketWrapper(lifetime, DatagramSocket(0, loopback))
  private val server = StunTurnUrl(StunTurnUrl.Protocol.STUN, loopback.hostAddress, 3478)

  @AfterEach
  fun tearDown() = lifetime.terminate()

  private fun assertStopsAtHiddenStrings(block: () -> Unit) {
    val error = runCatching(block).exceptionOrNull()!!
    assertTrue(generateSequence(error) { it.cause }.any { it is ExceptionInInitializerError || it is NoClassDefFoundError }, "$error")
  }

  @Test
  fun `finding and keeping the public address stop at STUN's hidden strings`() {
    assertStopsAtHiddenStrings { runBlocking { StunConnector.getStunnedAddress(lifetime, listOf(server), socket) } }
    assertStopsAtHiddenStrings { StunConnector.maintainStunServerConnection(lifetime, socket, server) }
  }

  @Test
  fun `a QUIC stream stops at its hidden strings when it is made`() {
    assertStopsAtHiddenStrings {
      QuicClientStreamTransport(lifetime, socket, InetSocketAddress(loopback, 4433), "localhost", Duration.ofSeconds(1))
    }
  }
}
