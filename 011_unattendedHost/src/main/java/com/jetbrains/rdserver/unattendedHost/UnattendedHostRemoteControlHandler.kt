/*
 * Builds the port-forwarding tab state at most once, under the object's lock. The first caller
 * fills it with the controller session's user ports and subscribes an updater for later port
 * changes. Every later caller gets that same instance.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PerClientPortForwardingManager
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.portForwarding.utils.ForwardedPortUtil
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingTabState
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingTabStateUpdater
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardPortUiDataFactory

/**
 * The host's side of the controlling client's control centre: the port-forwarding tab state, made once from the
 * controller's forwarded ports and kept in step with them.
 */
object UnattendedHostRemoteControlHandler {
  private var tabState: PortForwardingTabState? = null

  fun forwardedPortUiData(): PortForwardingTabState = synchronized(this) {
    tabState ?: createTabState().also { tabState = it }
  }

  private fun createTabState(): PortForwardingTabState {
    val state = PortForwardingTabState()
    // Without a controller session the empty state is still cached, so a later call does not load
    // ports into it.
    val session = getControllerSessionOrNull(ApplicationManager.getApplication()) ?: return state
    // Nothing shown terminates this lifetime, so the rows and the port listener last as long as
    // the process.
    val lifetime = Lifetime.Eternal.createNested()
    val manager = PerClientPortForwardingManager.getInstance(session)
    state.addForwardedPorts(manager.getPorts().filterNot(ForwardedPortUtil::isNonUserTcpPort)
                              .map { ForwardPortUiDataFactory.createUiDataFromForwardedPort(lifetime, it) })
    state.hasPorts.set(state.allForwardedPorts.isNotEmpty())
    manager.addPortListener(lifetime, PortForwardingTabStateUpdater(lifetime, state))
    return state
  }
}
