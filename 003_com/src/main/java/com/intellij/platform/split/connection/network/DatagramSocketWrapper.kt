package com.intellij.platform.split.connection.network

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/** [IDatagramSocketWrapper] over a [DatagramSocket]: a daemon thread receives and dispatches; the socket closes with [lifetime]. */
class DatagramSocketWrapper(lifetime: Lifetime, private val socket: DatagramSocket) : IDatagramSocketWrapper {
  private val specificHandlers = ConcurrentHashMap<InetSocketAddress, CopyOnWriteArrayList<(ByteArray) -> Unit>>()
  private val remainingHandlers = CopyOnWriteArrayList<(InetSocketAddress, ByteArray) -> Unit>()

  override val localAddress: InetSocketAddress = socket.localSocketAddress as InetSocketAddress

  init {
    val receiver = thread(isDaemon = true, name = "UDP receiver $localAddress") { receiveLoop() }
    lifetime.onTermination {
      socket.close()
      receiver.join(1000)
    }
  }

  override fun send(data: ByteArray, address: InetSocketAddress) {
    socket.send(DatagramPacket(data, data.size, address))
  }

  override fun adviseOnSpecificAddressPackets(lifetime: Lifetime, address: InetSocketAddress, handler: (ByteArray) -> Unit) {
    val handlers = specificHandlers.computeIfAbsent(address) { CopyOnWriteArrayList() }
    handlers.add(handler)
    lifetime.onTermination { handlers.remove(handler) }
  }

  override fun adviseOnRemainingPackets(lifetime: Lifetime, handler: (InetSocketAddress, ByteArray) -> Unit) {
    remainingHandlers.add(handler)
    lifetime.onTermination { remainingHandlers.remove(handler) }
  }

  private fun receiveLoop() {
    val buffer = ByteArray(65536)
    while (!socket.isClosed) {
      val packet = DatagramPacket(buffer, buffer.size)
      try {
        socket.receive(packet)
      }
      catch (e: Exception) {
        if (!socket.isClosed) logger.warn("$localAddress: receive failed: ${e.message}", e)
        continue
      }
      val from = packet.socketAddress as InetSocketAddress
      val data = packet.data.copyOfRange(packet.offset, packet.offset + packet.length)
      val handlers = specificHandlers[from]
      try {
        if (!handlers.isNullOrEmpty()) handlers.forEach { it(data) } else remainingHandlers.forEach { it(from, data) }
      }
      catch (e: Exception) {
        logger.warn("$localAddress: a handler failed on a datagram from $from: ${e.message}", e)
      }
    }
  }

  private companion object {
    val logger: Logger = Logger.getInstance(DatagramSocketWrapper::class.java)
  }
}
