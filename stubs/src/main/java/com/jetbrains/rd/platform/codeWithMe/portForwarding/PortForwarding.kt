// Stand-in for the remote-development platform's port forwarding API (host API, not fetched): forwarded ports,
// their configuration and presentation, the per-client manager and its listeners.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.Icon

/** How a port is forwarded: a TCP forwarding of some kind, or a host port exposed under a URL. */
sealed interface PortConfiguration {
  interface TcpForwarding : PortConfiguration {
    val type: TcpForwardingType
  }

  class UrlExposure(val exposedUrl: String) : PortConfiguration
}

enum class TcpForwardingType {
  /** A host port forwarded to every client. */
  GLOBAL,
  /** A host port forwarded to one client. */
  PER_CLIENT_DIRECT,
  /** A client port forwarded to the host. */
  PER_CLIENT_REVERSED
}

enum class PortDirectionType { DIRECT, REVERSED }

private fun PortConfiguration.hasType(type: TcpForwardingType) = this is PortConfiguration.TcpForwarding && this.type == type

fun PortConfiguration.isGlobalForwardedPort(): Boolean = hasType(TcpForwardingType.GLOBAL)

fun PortConfiguration.isPerClientDirectForwardedPort(): Boolean = hasType(TcpForwardingType.PER_CLIENT_DIRECT)

fun PortConfiguration.isPerClientReversedForwardedPort(): Boolean = hasType(TcpForwardingType.PER_CLIENT_REVERSED)

fun PortConfiguration.isExposedPort(): Boolean = this is PortConfiguration.UrlExposure

/** The outcome of forwarding a port. */
sealed class PortForwardingResult {
  class Success(val port: ForwardedPort) : PortForwardingResult()
  class PortAlreadyForwarded(val message: String) : PortForwardingResult()
  class Error(val message: String) : PortForwardingResult()
  class DeclinedByUsers(val portNumber: Int) : PortForwardingResult()
}

class PortAlreadyForwardedException(message: String, val port: ForwardedPort) : Exception(message)

/** The ports forwarded by the host. */
interface PortForwardingManager {
  fun isPortForwardingEnabled(): Boolean
  fun removePort(port: ForwardedPort): Boolean
  fun getPorts(label: String): List<ForwardedPort>
  fun getPorts(): List<ForwardedPort>
  fun getPorts(hostPortNumber: Int): List<ForwardedPort>
}

/** A port that a tool suggests forwarding (say, a server that a run printed). */
data class PortSuggestion(val suggestedHostPort: Int)

object PortForwardingDataKeys {
  @JvmField val SUGGESTION: com.intellij.openapi.actionSystem.DataKey<PortSuggestion> =
    com.intellij.openapi.actionSystem.DataKey.create("portForwarding.suggestion")
}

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
