/*
 * Drives SplitConnection's polling against LoopbackRegistry, a CreatorRegistry whose first connect
 * fails and whose later connects open real sockets to a local server. withPolling binds the server
 * and builds the connection, then starts polling. It waits for the failed first poll and then for
 * a won connection before it runs the test body, and it cancels polling and terminates the
 * lifetime afterwards. One test checks reconnection after a failed race and after a live
 * connection is closed. The other runs a framed connection and inspects the failure that the split
 * connection logs.
 */
package com.intellij.platform.split.connection.coroutines

import com.codeWithMe.test.firstLoggedFailure
import com.codeWithMe.test.stoppedAtHiddenStrings
import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.creation.ConnectionInfo
import com.intellij.platform.split.connection.creation.CreatorRegistry
import com.intellij.platform.split.connection.creation.TransportCreator
import com.intellij.platform.split.connection.impl.driver.entity.ReadyConnectionState
import com.intellij.platform.split.connection.impl.driver.entity.TransportDriver
import com.intellij.platform.split.connection.impl.transport.errors.ConnectionFailure
import com.intellij.platform.split.connection.property.Connected
import com.intellij.platform.split.connection.property.Failure
import com.intellij.platform.split.connection.queued.ByteChannelConnection
import com.intellij.platform.split.connection.queued.ChannelPump
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.future.await
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.InetSocketAddress
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel

class SplitConnectionTest {
  /** A race that fails the first time, then wins with a loopback socket to [server], carrying frames if [framed]. */
  private class LoopbackRegistry(private val server: ServerSocketChannel, private val framed: Boolean) : CreatorRegistry {
    /**
     * Counts connect calls. It is Volatile because the poller calls connect on Dispatchers.Default
     * while the test thread reads the count.
     */
    @Volatile var calls = 0
    /**
     * The registry holds no creators and ignores additions; only connect matters to the poller
     * here.
     */
    override fun getCreators() = emptyList<TransportCreator>()
    override fun addCreator(creator: TransportCreator) = Unit
    override fun addCreators(creators: List<TransportCreator>) = Unit
    override fun findCreatorsByType(transportType: TransportType) = emptyList<TransportCreator>()
    override suspend fun connect(lifetime: Lifetime): ConnectionInfo {
      // Post-increment: call 0 sees 0, throws ConnectionFailure and leaves calls at 1. Later calls
      // connect, so after the first won race calls is 2, which the first test asserts.
      if (calls++ == 0) throw ConnectionFailure("no transport")
      // Blocking connect to the server's bound ephemeral port; nothing in this class calls accept
      // on the server.
      val channel = SocketChannel.open(server.localAddress)
      val driver = object : TransportDriver {
        override val channel = channel
        // Only a framed registry exposes a ByteChannelConnection over the socket; otherwise frames
        // is null.
        override val frames = if (framed) ByteChannelConnection("frames", channel) else null
        // Reports ready for as long as the socket is connected.
        override suspend fun checkState() = ReadyConnectionState(channel.isConnected)
      }
      // Each connection gets a nested lifetime that closes its socket on termination. The first
      // test relies on the channel being closed after info.lifecycle().close().
      val definition = lifetime.createNested().also { it.onTermination { channel.close() } }
      return ConnectionInfo("tcp", driver, definition)
    }
  }

  /**
   * Runs test once polling has failed once and then produced a connection, all under a 10 s
   * timeout. The same setup is used in framed and unframed mode.
   */
  private fun withPolling(framed: Boolean, test: suspend (SplitConnection, LoopbackRegistry) -> Unit): Unit = runBlocking {
    val lifetime = LifetimeDefinition()
    ServerSocketChannel.open().bind(InetSocketAddress("127.0.0.1", 0)).use { server ->
      val registry = LoopbackRegistry(server, framed)
      val connection = SplitConnection(lifetime, registry)
      // UNDISPATCHED runs awaitPolled up to its first suspension right away, so the first poll's
      // result cannot be missed.
      val firstPoll = async(start = CoroutineStart.UNDISPATCHED) { connection.poller.awaitPolled() } // watching before polling starts
      val job = connection.startPolling(CoroutineScope(Dispatchers.Default), 0, 10)
      try {
        withTimeout(10000) {
          assertTrue(firstPoll.await() is Failure) // the first race failed
          while (connection.connection == null) delay(10) // after the reconnect delay the next poll wins
          test(connection, registry)
        }
      }
      finally {
        // Polling is cancelled first. Terminating the parent lifetime then terminates each nested
        // lifetime from connect, which closes its socket.
        job.cancel()
        lifetime.terminate()
      }
    }
  }

  @Test
  fun `the poller reconnects after a failed race, keeps the winning loopback connection and races again once it is lost`() =
    withPolling(framed = false) { connection, registry ->
      assertEquals(Connected, connection.awaitState())
      assertEquals(2, registry.calls) // a live connection is not raced again
      val info = connection.connection!!
      // Closing the lifecycle must close the socket, as the next assertion checks, and must lose
      // the connection for the poller.
      info.lifecycle().close()
      assertTrue(!info.getDriver().channel.isOpen)
      while (registry.calls < 3 || connection.connection == null) delay(10) // the lost connection starts a new race
      // A new ConnectionInfo from the third connect replaces the lost one.
      assertNotSame(info, connection.connection)
    }

  @Test
  fun `the won connection's frame read loop is run, and stops at the pump's hidden strings`() {
    // Subscribes before withPolling starts, so the log entry made when the read loop ends is not
    // missed.
    val failure = firstLoggedFailure(SplitConnection::class.java) // the split connection logs how its read loop ended
    // The logged failure is awaited only after a connection is won, and it must have stopped at
    // ChannelPump's hidden strings.
    withPolling(framed = true) { _, _ -> assertTrue(stoppedAtHiddenStrings(failure.await(), ChannelPump::class.java)) }
  }
}
