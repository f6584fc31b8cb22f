package com.jetbrains.rdserver.unattendedHost.connection

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rdserver.ports.FixedPortSetting
import com.jetbrains.rdserver.ports.PortSetting
import com.jetbrains.rd.framework.Protocol as ClientProtocol
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import com.intellij.platform.split.connection.I.B.I.e
import com.intellij.platform.split.connection.I.B.I.o as Target
import com.intellij.platform.split.connection.I.O
import com.intellij.platform.split.connection.I.g
import com.intellij.platform.split.connection.I.d
import com.intellij.platform.split.connection.I.o
import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.property.Connected
import com.intellij.platform.split.connection.property.rdsync.storage.StoredWire
import com.intellij.platform.split.connection.property.rdsync.storage.WireConnection
import com.intellij.platform.split.connection.property.rdsync.storage.WireStorage
import com.intellij.platform.split.connection.property.rdsync.storage.WireStorageEntry
import com.intellij.platform.split.connection.property.rdsync.storage.WireTransport
import com.intellij.platform.split.connection.registry.Wire
import com.intellij.platform.split.connection.registry.WireEntryInfo
import com.intellij.platform.split.connection.registry.WireInfo
import com.jetbrains.rdserver.confirmation.ConnectionState
import com.jetbrains.rdserver.connection.ConnectionHandler
import com.jetbrains.rdserver.connection.ConnectionHost
import com.jetbrains.rdserver.connection.ConnectionLog
import com.jetbrains.rdserver.connection.ConnectionSpanRunner
import com.jetbrains.rdserver.connection.acceptedSockets
import com.jetbrains.rdserver.connection.Protocol
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdclient.connection.ClientSessionListener
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

/**
 * A client the host accepted joins: while its wire's [lifetime] lasts (one that ended first, as when its transport failed,
 * does not join), its application session is one of the host's sessions, which the client's session listeners are told
 * of (client and host share this process); its wire, connected over its transport (whose drop ends the wire), is
 * registered by its id.
 */
internal fun joinClient(clientId: ClientId, type: ClientType, lifetime: LifetimeDefinition) {
  val sessions = ClientSessionsManager.getInstance()
  val session = RemoteAppSessionImpl(clientId, type, ClientProtocol(clientId.value))
  lifetime.bracketIfAlive({ sessions.addSession(session) }, { sessions.removeSession(session) }) ?: return
  ClientSessionListener.EP_NAME.forEachExtensionSafe { it.appSessionInitialized(lifetime, session) }
  val info = WireEntryInfo(WireInfo(clientId.value, clientId.value, clientId, null), Wire(lifetime)) { lifetime.terminate() }
  val wire = StoredWire(lifetime).apply { connected.set(true); state.set(Connected); transport = WireTransport(lifetime) }
  WireStorage.getInstance().register(clientId, WireStorageEntry(WireConnection(wire), info))
}

/**
 * The unattended host's mode (an application service): once started, it listens for remote clients on the
 * chosen address and port and hands out the direct link that a client joins with.
 */
class UnattendedModeManagerImpl : Disposable {
  @Volatile var unattendedMode: Boolean = false
  @Volatile private var serverSocket: ServerSocket? = null

  /** Starts listening for remote clients; an address of null means every interface. */
  fun initUnattendedMode(address: InetAddress?, port: PortSetting) {
    check(serverSocket == null) { "Unattended mode is started already" }
    val portNumber = when (port) {
      is FixedPortSetting -> port.port
    }
    serverSocket = ServerSocket().apply { try { bind(InetSocketAddress(address, portNumber)) } catch (e: Throwable) { close(); throw e } }.also(::acceptClients)
    LOG.info("Listening for remote clients on ${serverSocket!!.localSocketAddress}")
  }

  /**
   * Each client that connects gives a transport, its socket, which the span runner hands to the host's transports, and a
   * wire, which the connection host confirms (nobody sits at an unattended host to ask); each client is its own connection
   * (its own protocol path, whose handler answers its wire). A client whose transport fails, or whose wire is not
   * accepted, ends; an accepted one joins once its transport is connected.
   */
  private fun acceptClients(server: ServerSocket) = thread(isDaemon = true, name = "Unattended host: remote clients") {
    val connections = ConnectionHost { _, _ -> ConnectionState.CONNECTED }
    val transports = ConnectionHandler()
    while (true) {
      val socket = try { server.accept() } catch (e: IOException) { return@thread }
      val lifetime = LifetimeDefinition().apply { onTermination(socket::close) }
      val client = Target(socket.inetAddress.hostAddress, socket.port).also { acceptedSockets[it] = socket }
      val clientId = ClientId("${client.host}:${client.port}")
      val protocol = Protocol("unattended", "/$clientId")
      val transport = thread(isDaemon = true, name = "Unattended host: transport of $clientId") {
        try { runBlocking { ConnectionSpanRunner(lifetime, TransportType.TCP, protocol.name, transports, false, client).run() } }
        catch (e: Throwable) {
          acceptedSockets.remove(client)
          ConnectionLog.logger().error("A remote client's transport failed", e)
          lifetime.terminate()
        }
      }
      val info = e(TransportType.TCP, o).also { info -> lifetime.onTermination { info.state.set(g()) } }
      val wire = object : O { override fun I() = info }
      try {
        val answer = connections.acceptWire(wire, protocol, guest = false).get()
        transport.join()
        if (answer == d.ACCEPTED) joinClient(clientId, ClientType.CONTROLLER, lifetime) else lifetime.terminate()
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
    return "tcp://${host.hostAddress}:${socket.localPort}"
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
