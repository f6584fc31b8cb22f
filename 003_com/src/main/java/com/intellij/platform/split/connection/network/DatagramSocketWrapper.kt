/*
 * Runs one UDP socket for the listeners that DispatchingDatagramSocket keeps. A daemon thread
 * blocks in receive and dispatches each datagram on that same thread, while send writes straight
 * to the socket. When the lifetime ends, the socket is closed first, which unblocks the pending
 * receive, and only then is the thread joined.
 */
package com.intellij.platform.split.connection.network

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import kotlin.concurrent.thread

/** [IDatagramSocketWrapper] over a [DatagramSocket]: a daemon thread receives and dispatches; the socket closes with [lifetime]. */
class DatagramSocketWrapper(lifetime: Lifetime, private val socket: DatagramSocket) : DispatchingDatagramSocket() {
  override val localAddress: InetSocketAddress = socket.localSocketAddress as InetSocketAddress

  init {
    val receiver = thread(isDaemon = true, name = "UDP receiver $localAddress") { receiveLoop() }
    lifetime.onTermination {
      socket.close()
      ThreadUtil.gracefullyJoinThread(receiver)
    }
  }

  override fun send(data: ByteArray, address: InetSocketAddress) {
    socket.send(DatagramPacket(data, data.size, address))
  }

  private fun receiveLoop() {
    // One 64 KiB buffer is reused for every receive, which is large enough for any UDP payload.
    val buffer = ByteArray(65536)
    while (!socket.isClosed) {
      val packet = DatagramPacket(buffer, buffer.size)
      try {
        socket.receive(packet)
        // The bytes are copied out because the next receive overwrites the buffer. Handlers run on
        // this thread, so one slow handler holds up every later datagram.
        dispatch(packet.socketAddress as InetSocketAddress, packet.data.copyOfRange(packet.offset, packet.offset + packet.length))
      }
      catch (e: Exception) {
        // Closing the socket makes receive throw, and that throw is not logged; the loop condition
        // then ends the thread.
        if (!socket.isClosed) logger.warn("$localAddress: a datagram from ${packet.socketAddress} failed: ${e.message}", e)
      }
    }
  }

  private companion object {
    val logger: Logger = Logger.getInstance(DatagramSocketWrapper::class.java)
  }
}
