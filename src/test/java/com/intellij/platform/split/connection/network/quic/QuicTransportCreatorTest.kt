/*
 * Runs QuicTransportCreator against a loopback address with a loopback STUN entry. It checks that
 * creating a transport, and keeping a STUN binding alive on a local UDP socket, both reach
 * StunConnector's hidden strings. tearDown terminates the shared lifetime after each test.
 */
package com.intellij.platform.split.connection.network.quic

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.platform.split.connection.network.DatagramSocketWrapper
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

class QuicTransportCreatorTest {
  private val loopback = InetAddress.getLoopbackAddress()
  private val lifetime = LifetimeDefinition()
  /**
   * Port 3478 on loopback; this test starts no server on it.
   */
  private val stunServer = StunTurnUrl(StunTurnUrl.Protocol.STUN, loopback.hostAddress, 3478)

  @AfterEach
  fun tearDown() = lifetime.terminate()

  @Test
  fun `the QUIC transport creator stops at STUN's hidden strings, and so does keeping a STUN binding alive`() {
    // Target is loopback port 4433 with server name localhost, the single STUN entry and a one
    // second duration.
    val creator = QuicTransportCreator(InetSocketAddress(loopback, 4433), "localhost", listOf(stunServer), Duration.ofSeconds(1))
    assertStopsAtHiddenStrings(StunConnector::class.java) { runBlocking { creator.create(lifetime) } }
    // A UDP socket bound to an ephemeral loopback port, wrapped with the test lifetime that
    // tearDown terminates.
    val socket = DatagramSocketWrapper(lifetime, DatagramSocket(0, loopback))
    assertStopsAtHiddenStrings(StunConnector::class.java) { StunConnector.maintainStunServerConnection(lifetime, socket, stunServer) }
  }
}
