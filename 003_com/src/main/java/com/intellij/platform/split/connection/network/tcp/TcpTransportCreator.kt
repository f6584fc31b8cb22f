package com.intellij.platform.split.connection.network.tcp

import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.coroutines.SocketConnection
import com.intellij.platform.split.connection.creation.ConnectionInfo
import com.intellij.platform.split.connection.creation.TransportCreator
import com.intellij.platform.split.connection.impl.driver.entity.DriverState
import com.intellij.platform.split.connection.impl.driver.entity.ReadyConnectionState
import com.intellij.platform.split.connection.impl.driver.entity.TransportDriver
import com.intellij.platform.split.connection.property.Connected
import com.intellij.platform.split.connection.property.Connecting
import com.intellij.platform.split.connection.property.Failure
import com.intellij.platform.split.connection.queued.ByteChannelConnection
import com.intellij.platform.split.connection.queued.QueuedChannel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.flow.first
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.channels.ByteChannel
import java.nio.channels.SocketChannel
import kotlin.time.Duration.Companion.milliseconds

/**
 * Connects to [address] over TCP: a non-blocking [SocketChannel] that a [SocketConnection] finishes connecting; the
 * connection's frames then go over batched writes ([ByteChannelConnection] over a [QueuedChannel] over the socket).
 */
class TcpTransportCreator(private val address: InetSocketAddress) : TransportCreator {
  override val name: String get() = "TCP to $address"

  override fun getType(): TransportType = TransportType.TCP

  override suspend fun create(lifetime: LifetimeDefinition): ConnectionInfo {
    val socket = SocketChannel.open()
    lifetime.onTermination { socket.close() }
    socket.configureBlocking(false)
    socket.connect(address)
    val source = SocketConnection(lifetime, name, socket)
    when (val state = source.connected.asFlow().first { it != Connecting }) {
      Connected -> {
        socket.configureBlocking(true) // the frames' read loop waits for data
        val frames = ByteChannelConnection(name, QueuedChannel(lifetime, name, socket, FLUSH_PAUSE))
        return ConnectionInfo(name, SocketDriver(frames, socket), lifetime)
      }
      is Failure -> throw state.error
      else -> throw IOException("$name: $state")
    }
  }

  private companion object {
    /** How long the batched writes wait for more data before they flush. */
    val FLUSH_PAUSE = 1.milliseconds
  }
}

/** The byte stream of a TCP connection: its frame connection's channel, ready while the socket is connected. */
internal class SocketDriver(override val frames: ByteChannelConnection, private val socket: SocketChannel) : TransportDriver {
  override val channel: ByteChannel get() = frames.getChannel()

  override suspend fun checkState(): DriverState = ReadyConnectionState(socket.isConnected && channel.isOpen)
}
