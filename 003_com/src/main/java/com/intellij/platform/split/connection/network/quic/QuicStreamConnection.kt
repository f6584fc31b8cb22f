/*
 * Builds a QUIC stream transport over a shared datagram socket, waits for its connection state to
 * leave Connecting, and wraps it as a driver. The driver's ByteChannel bridges the transport's
 * queues: reads drain received chunks piece by piece, and writes copy the bytes into the send
 * queue and post a wakeup for the transport's thread. Closing the channel terminates the lifetime,
 * and the channel is open only while the connection property reports it active.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.platform.split.connection.creation.ConnectionInfo
import com.intellij.platform.split.connection.impl.driver.entity.DriverState
import com.intellij.platform.split.connection.impl.driver.entity.ReadyConnectionState
import com.intellij.platform.split.connection.impl.driver.entity.TransportDriver
import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.property.Connected
import com.intellij.platform.split.connection.property.Connecting
import com.intellij.platform.split.connection.property.Failure
import com.intellij.platform.split.connection.property.SynchronizedProperty
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.flow.first
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Connects a QUIC stream to [peer] over [socket] and waits until it is connected: the connection of the QUIC and TURN
 * transport creators. A stream that fails or is cancelled first throws.
 */
internal suspend fun connectQuicStream(name: String, lifetime: LifetimeDefinition, socket: IDatagramSocketWrapper,
                                       peer: InetSocketAddress, hostName: String, idleTimeout: Duration): ConnectionInfo {
  val transport = QuicClientStreamTransport(lifetime, socket, peer, hostName, idleTimeout)
  // After Connecting, Connected yields the connection and Failure rethrows its error. Any other
  // state ends in an IOException naming the transport.
  when (val state = transport.getConnected().asFlow().first { it != Connecting }) {
    Connected -> return ConnectionInfo(name, QuicStreamDriver(transport, lifetime), lifetime)
    is Failure -> throw state.error
    else -> throw IOException("${transport.getName()}: $state")
  }
}

/** The byte stream of a QUIC stream transport: reads take what it received, writes queue data for it to send. */
internal class QuicStreamDriver(private val transport: QuicStreamTransport, private val lifetime: LifetimeDefinition) : TransportDriver {
  override val channel: ByteChannel = object : ByteChannel {
    private var received = ByteBuffer.allocate(0)

    override fun read(dst: ByteBuffer): Int {
      // Polls with a 100 ms timeout so that a closed stream is noticed. The read returns -1 only
      // when nothing is buffered and the connection is no longer active; otherwise it blocks until
      // a chunk arrives.
      while (!received.hasRemaining()) {
        val chunk = transport.getReceivedQueue().poll(100, TimeUnit.MILLISECONDS)
        if (chunk != null) received = ByteBuffer.wrap(chunk) else if (!isOpen) return -1
      }
      // Example: a 25-byte chunk and 10 bytes of room in dst give a return of 10, and the
      // remaining 15 bytes serve the next read.
      val count = minOf(dst.remaining(), received.remaining())
      dst.put(received.slice(received.position(), count))
      received.position(received.position() + count)
      return count
    }

    override fun write(src: ByteBuffer): Int {
      if (!isOpen) throw IOException("${transport.getName()} is closed")
      // All of src is consumed and queued at once, so the full count is returned even though
      // nothing has been sent yet.
      val data = ByteArray(src.remaining()).also { src.get(it) }
      transport.getToSendQueue().add(data)
      transport.getWakeupQueue().add(true)
      return data.size
    }

    override fun isOpen(): Boolean = SynchronizedProperty.isActive(transport.getConnected())

    override fun close() = lifetime.terminate()
  }

  override suspend fun checkState(): DriverState = ReadyConnectionState(SynchronizedProperty.isConnected(transport.getConnected()))
}
