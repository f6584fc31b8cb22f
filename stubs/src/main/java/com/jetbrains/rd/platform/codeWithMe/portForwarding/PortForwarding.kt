// Stand-in for the remote-development platform's port forwarding API (host API, not fetched): forwarded ports,
// their configuration and presentation, the per-client manager and its listeners.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.Icon

/** How a port is forwarded. */
interface PortConfiguration {
  /** A host port forwarded to every client. */
  interface TcpForwarding : PortConfiguration
  /** A host port forwarded to one client. */
  interface PerClientTcpForwarding : PortConfiguration
  /** A client port forwarded to the host. */
  interface PerClientTcpReversedForwarding : PortConfiguration
  /** A host port exposed under a public URL. */
  class UrlExposure(val exposedUrl: String) : PortConfiguration
}

enum class PortDirectionType { DIRECT, REVERSED }

fun PortConfiguration.isGlobalForwardedPort(): Boolean = this is PortConfiguration.TcpForwarding

fun PortConfiguration.isPerClientDirectForwardedPort(): Boolean = this is PortConfiguration.PerClientTcpForwarding

fun PortConfiguration.isPerClientReversedForwardedPort(): Boolean = this is PortConfiguration.PerClientTcpReversedForwarding

fun PortConfiguration.isExposedPort(): Boolean = this is PortConfiguration.UrlExposure

class PortPresentation(var name: String? = null, var description: String? = null, var icon: Icon? = null, var tooltip: String? = null)

interface ForwardedPort {
  /** The port that is forwarded. */
  val targetPortNumber: Int
  /** The port it is reachable at on the other side, once assigned. */
  val counterpartPortNumber: Int?
  val configuration: PortConfiguration
  val presentation: PortPresentation
  val labels: Set<String>
}

interface PerClientPortListener {
  fun portAdded(session: ClientAppSession, port: ForwardedPort) {}
  fun portRemoved(session: ClientAppSession, port: ForwardedPort) {}
  fun nameChanged(session: ClientAppSession, port: ForwardedPort, oldName: String?, newName: String?) {}
  fun descriptionChanged(session: ClientAppSession, port: ForwardedPort, oldDescription: String?, newDescription: String?) {}
  fun iconChanged(session: ClientAppSession, port: ForwardedPort, oldIcon: Icon?, newIcon: Icon?) {}
  fun tooltipChanged(session: ClientAppSession, port: ForwardedPort, oldTooltip: String?, newTooltip: String?) {}
  fun becameReadOnly(session: ClientAppSession, port: ForwardedPort, reason: String?) {}
  fun exposedUrlChanged(session: ClientAppSession, port: ForwardedPort, newUrl: String) {}
  fun stateChanged(session: ClientAppSession, port: ForwardedPort, newState: ServerSocketPortState) {}
}

/** The ports forwarded for one client, and who listens to their changes. */
class PerClientPortForwardingManager private constructor(val session: ClientAppSession) {
  private val ports = CopyOnWriteArrayList<ForwardedPort>()
  private val listeners = CopyOnWriteArrayList<PerClientPortListener>()

  fun getPorts(): List<ForwardedPort> = ports.toList()

  fun addPortListener(lifetime: Lifetime, listener: PerClientPortListener) {
    listeners.add(listener)
    lifetime.onTermination { listeners.remove(listener) }
  }

  companion object {
    private val instances = ConcurrentHashMap<ClientAppSession, PerClientPortForwardingManager>()

    @JvmStatic fun getInstance(session: ClientAppSession): PerClientPortForwardingManager =
      instances.computeIfAbsent(session) { PerClientPortForwardingManager(it) }
  }
}
