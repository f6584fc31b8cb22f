package com.jetbrains.rdserver.unattendedHost.connection

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rdserver.ports.FixedPortSetting
import com.jetbrains.rdserver.ports.PortSetting
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import com.intellij.platform.split.connection.I.B.I.e
import com.intellij.platform.split.connection.I.B.I.o as Target
import com.intellij.platform.split.connection.I.O
import com.intellij.platform.split.connection.I.d
import com.intellij.platform.split.connection.I.o
import com.intellij.platform.split.connection.TransportType
import com.jetbrains.rdserver.confirmation.ConnectionState
import com.jetbrains.rdserver.connection.ConnectionHandler
import com.jetbrains.rdserver.connection.ConnectionHost
import com.jetbrains.rdserver.connection.ConnectionLog
import com.jetbrains.rdserver.connection.ConnectionSpanRunner
import com.jetbrains.rdserver.connection.acceptedSockets
import com.jetbrains.rdserver.connection.Protocol
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.SecureRandom
import java.util.Base64
import kotlin.concurrent.thread

/**
 * The unattended host's mode (an application service): once started, it listens for remote clients on the
 * chosen address and port and hands out the direct link that a client joins with.
 */
class UnattendedModeManagerImpl : Disposable {
  @Volatile var unattendedMode: Boolean = false
  @Volatile private var serverSocket: ServerSocket? = null
  @Volatile private var joinToken: String? = null

  /** Starts listening for remote clients; an address of null means every interface. */
  fun initUnattendedMode(address: InetAddress?, port: PortSetting) {
    check(serverSocket == null) { "Unattended mode is started already" }
    val portNumber = when (port) {
      is FixedPortSetting -> port.port
    }
    serverSocket = ServerSocket().apply { bind(InetSocketAddress(address, portNumber)) }.also(::acceptClients)
    joinToken = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also { SecureRandom().nextBytes(it) })
    LOG.info("Listening for remote clients on ${serverSocket!!.localSocketAddress}")
  }

  /**
   * Each client that connects gives a transport, its socket, which the span runner hands to the host's transports, and a
   * wire, which the connection host confirms (nobody sits at an unattended host to ask); both end unless it is accepted.
   */
  private fun acceptClients(server: ServerSocket) = thread(isDaemon = true, name = "Unattended host: remote clients") {
    val connections = ConnectionHost { _, _ -> ConnectionState.CONNECTED }
    val transports = ConnectionHandler()
    val protocol = Protocol("unattended", "/")
    while (true) {
      val socket = try { server.accept() } catch (e: IOException) { return@thread }
      val lifetime = LifetimeDefinition().apply { onTermination(socket::close) }
      val client = Target(socket.inetAddress.hostAddress, socket.port).also { acceptedSockets[it] = socket }
      try { runBlocking { ConnectionSpanRunner(lifetime, TransportType.TCP, protocol.name, transports, false, client).run() } }
      catch (e: Throwable) {
        acceptedSockets.remove(client)
        ConnectionLog.logger().error("A remote client's transport failed", e)
      }
      val wire = object : O { override fun I() = e(TransportType.TCP, o) }
      try {
        if (connections.acceptWire(wire, protocol, false).get() != d.ACCEPTED) lifetime.terminate()
      }
      catch (e: Throwable) {
        LOG.error("A remote client's connection failed", e)
        lifetime.terminate()
      }
    }
  }

  /** The link that joins this host directly, or null before the host listens. */
  fun remoteDevDirectLink(): String? {
    val socket = serverSocket ?: return null
    val host = socket.inetAddress.takeUnless { it.isAnyLocalAddress } ?: InetAddress.getLocalHost()
    return "tcp://${host.hostAddress}:${socket.localPort}#jt=$joinToken"
  }

  override fun dispose() {
    serverSocket?.close()
    serverSocket = null
  }

  companion object {
    private val LOG = logger<UnattendedModeManagerImpl>()

    @JvmStatic fun getInstance(): UnattendedModeManagerImpl = service()

    /** Whether every project opened by the host is trusted without asking: not unless the host is told so. */
    @JvmStatic val shouldTrustAllProjects: Boolean get() = java.lang.Boolean.getBoolean("unattended.trust.all.projects")

    /** "true"/"false" in any case, or a whole number (0 is false); anything else is no answer. */
    fun String?.toBooleanWithNumerics(): Boolean? {
      val text = this?.trim()?.lowercase() ?: return null
      return text.toBooleanStrictOrNull() ?: text.toLongOrNull()?.let { it != 0L }
    }
  }
}
