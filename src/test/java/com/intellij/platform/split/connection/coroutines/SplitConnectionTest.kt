package com.intellij.platform.split.connection.coroutines

import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.creation.ConnectionInfo
import com.intellij.platform.split.connection.creation.CreatorRegistry
import com.intellij.platform.split.connection.creation.TransportCreator
import com.intellij.platform.split.connection.impl.driver.entity.ReadyConnectionState
import com.intellij.platform.split.connection.impl.driver.entity.TransportDriver
import com.intellij.platform.split.connection.impl.transport.errors.ConnectionFailure
import com.intellij.platform.split.connection.property.Connected
import com.intellij.platform.split.connection.property.Failure
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.InetSocketAddress
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel

class SplitConnectionTest {
  @Test
  fun `the poller reconnects after a failed race and keeps the winning loopback connection`() = runBlocking {
    val lifetime = LifetimeDefinition()
    ServerSocketChannel.open().bind(InetSocketAddress("127.0.0.1", 0)).use { server ->
      var calls = 0
      val registry = object : CreatorRegistry {
        override fun getCreators() = emptyList<TransportCreator>()
        override fun addCreator(creator: TransportCreator) = Unit
        override fun addCreators(creators: List<TransportCreator>) = Unit
        override fun findCreatorsByType(transportType: TransportType) = emptyList<TransportCreator>()
        override suspend fun connect(lifetime: Lifetime): ConnectionInfo {
          if (calls++ == 0) throw ConnectionFailure("no transport")
          val channel = SocketChannel.open(server.localAddress)
          val driver = object : TransportDriver {
            override val channel = channel
            override suspend fun checkState() = ReadyConnectionState(channel.isConnected)
          }
          val definition = lifetime.createNested().also { it.onTermination { channel.close() } }
          return ConnectionInfo("tcp", driver, definition)
        }
      }
      val connection = SplitConnection(lifetime, registry)
      val firstPoll = async(start = CoroutineStart.UNDISPATCHED) { connection.poller.awaitPolled() } // watching before polling starts
      val job = connection.startPolling(CoroutineScope(Dispatchers.Default), 0, 10)
      try {
        withTimeout(10000) {
          assertTrue(firstPoll.await() is Failure) // the first race failed
          while (connection.connection == null) delay(10) // after the reconnect delay the next poll wins
        }
        assertEquals(Connected, connection.awaitState())
        assertEquals(2, calls) // a live connection is not raced again
        val info = connection.connection!!
        info.lifecycle().close()
        assertTrue(!info.getDriver().channel.isOpen)
      }
      finally {
        job.cancel()
        lifetime.terminate()
      }
    }
  }
}
