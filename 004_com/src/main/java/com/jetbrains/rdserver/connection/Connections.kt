package com.jetbrains.rdserver.connection

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.I.B.I.o
import com.intellij.platform.split.connection.f.f.e
import com.intellij.platform.split.connection.f.f.g
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.actions.ActionTimestamp
import com.jetbrains.rdserver.connection2.ConnectionEndpoints
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object ConnectionLog {
  fun logger(): Logger = Logger.getInstance(ConnectionLog::class.java)
}

/** A transport over one TCP socket: its input, output and control channels are the socket's streams. */
internal class SocketEndpoints(private val socket: Socket) : ConnectionEndpoints {
  private val channel = e(socket.getInputStream(), socket.getOutputStream())
  override val input: e get() = channel
  override val output: e get() = channel
  override val control: e get() = channel
  var writeTimeout: Long = 0
    private set
  var idleTimeout: Long = 0
    private set

  override fun setReadTimeout(duration: Long) { socket.soTimeout = duration.toInt() }
  override fun setWriteTimeout(duration: Long) { writeTimeout = duration }
  override fun setIdleTimeout(duration: Long) { idleTimeout = duration }
  override fun close() = socket.close()
}

/** Sockets the host accepted, by the client's endpoint: the transport to such a client is the socket it opened. */
internal val acceptedSockets = ConcurrentHashMap<o, Socket>()

/** Connects a transport to [target] (or takes the socket accepted from it); it is closed when [lifetime] ends. */
internal suspend fun connectTransport(target: o, lifetime: Lifetime): g = runInterruptible(Dispatchers.IO) {
  val socket = acceptedSockets.remove(target) ?: Socket()
  lifetime.onTermination { socket.close() }
  if (!socket.isConnected) socket.connect(InetSocketAddress(target.host, target.port))
  SocketEndpoints(socket)
}

/** Hands connected transports on: each stays open while its lifetime lasts; when each was connected is kept. */
internal class ConnectionHandler {
  val transports: MutableList<g> = CopyOnWriteArrayList()

  fun connect(lifetime: Lifetime, transport: g, scheduler: IScheduler, flag: Boolean) {
    transports.add(transport)
    if (!lifetime.onTerminationIfAlive { transports.remove(transport); transport.close() }) {
      transports.remove(transport)
      return transport.close()
    }
    connected.add(ActionTimestamp(CONNECT, System.currentTimeMillis()))
  }

  companion object {
    private const val CONNECT = "connect"
    private val connected = CopyOnWriteArrayList<ActionTimestamp>()

    fun getTimestamps(): Array<ActionTimestamp>? = connected.toTypedArray().takeIf { it.isNotEmpty() }
  }
}
