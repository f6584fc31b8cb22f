/*
 * Gives each kind of forwarded port its own mapping of the generic table roles, target and
 * counterpart. They map onto the base class's host-side (remote) and client-side (local) text
 * properties and controls. The factory picks the kind from the port's configuration and resets the
 * row before returning it. The direct and reverse kinds refill their counterpart text in onReset,
 * and the exposed kind refills nothing.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rdserver.SplitBackendBundle

/** A host port forwarded to the client: the host port is the target, the client's port its counterpart. */
class ForwardedDirectPortUiData(lifetime: Lifetime, forwardedPort: ForwardedPort? = null) : ForwardedPortUiData(lifetime, forwardedPort) {
  override val name: String get() = nameProperty.value
  override val targetPortPrefix: String get() = SplitBackendBundle.message("port.forwarding.host.port")
  /**
   * The host port sits in the remote property and the client port in the local one; the reverse
   * kind swaps these roles.
   */
  override val targetPortValueProperty: IProperty<String> get() = remotePortValueProperty
  override val counterpartPortPrefix: String get() = SplitBackendBundle.message("port.forwarding.client.port")
  override val counterpartPortValueProperty: IProperty<String> get() = localPortValueProperty
  override val isReadOnly: Boolean get() = isReadOnlyProperty.value
  /**
   * The editable host port is the text box and the client side is the grid, both passed in by the
   * caller.
   */
  override fun getTargetPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl = remotePortTextBox
  override fun getCounterpartPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl = localPortUrl
  /**
   * The port to forward is the host side, null whenever getValidPortNumberOrNull rejects the text;
   * the client-side text is only a preferred server socket port.
   */
  override fun getPortToForwardOrNull(): Int? = getValidPortNumberOrNull(remotePortValueProperty.value)
  override fun getPreferedServerSocketPortNumberOrNull(): Int? = getValidPortNumberOrNull(localPortValueProperty.value)
  override fun onReset(forwardedPort: ForwardedPort) {
    // A port with no counterpart number clears the client text to an empty string instead of
    // leaving an old value.
    localPortValueProperty.value = forwardedPort.counterpartPortNumber?.toString() ?: ""
  }
}

/** A client port forwarded to the host: the client's port is the target, the host port its counterpart. */
class ForwardedReversePortUiData(lifetime: Lifetime, forwardedPort: ForwardedPort? = null) : ForwardedPortUiData(lifetime, forwardedPort) {
  override val name: String get() = nameProperty.value
  override val targetPortPrefix: String get() = SplitBackendBundle.message("port.forwarding.client.port")
  override val targetPortValueProperty: IProperty<String> get() = localPortValueProperty
  override val counterpartPortPrefix: String get() = SplitBackendBundle.message("port.forwarding.host.port")
  override val counterpartPortValueProperty: IProperty<String> get() = remotePortValueProperty
  override val isReadOnly: Boolean get() = isReadOnlyProperty.value
  override fun getTargetPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl = localPortUrl
  override fun getCounterpartPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl = remotePortTextBox
  /**
   * Here the client side is forwarded and the host side is the preferred server socket port, the
   * mirror of the direct kind.
   */
  override fun getPortToForwardOrNull(): Int? = getValidPortNumberOrNull(localPortValueProperty.value)
  override fun getPreferedServerSocketPortNumberOrNull(): Int? = getValidPortNumberOrNull(remotePortValueProperty.value)
  override fun onReset(forwardedPort: ForwardedPort) {
    // Refills the host-side text, which is the counterpart here; an absent number gives an empty
    // string.
    remotePortValueProperty.value = forwardedPort.counterpartPortNumber?.toString() ?: ""
  }
}

/** A host port exposed under a URL: the host port is the target, the URL its counterpart. */
class ForwardedExposedPortUiData(lifetime: Lifetime, forwardedPort: ForwardedPort? = null) : ForwardedPortUiData(lifetime, forwardedPort) {
  override val name: String get() = nameProperty.value
  override val targetPortPrefix: String get() = SplitBackendBundle.message("port.forwarding.host.port")
  override val targetPortValueProperty: IProperty<String> get() = remotePortValueProperty
  override val counterpartPortPrefix: String get() = SplitBackendBundle.message("port.forwarding.exposed.url")
  override val counterpartPortValueProperty: IProperty<String> get() = localPortValueProperty
  override val isReadOnly: Boolean get() = isReadOnlyProperty.value
  override fun getTargetPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl = remotePortTextBox
  override fun getCounterpartPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl = localPortUrl
  override fun getPortToForwardOrNull(): Int? = getValidPortNumberOrNull(remotePortValueProperty.value)
  /**
   * The counterpart is a URL, so there is no preferred server socket port to read.
   */
  override fun getPreferedServerSocketPortNumberOrNull(): Int? = null
  /**
   * Nothing is refilled on reset, so the URL text keeps whatever value it holds.
   */
  override fun onReset(forwardedPort: ForwardedPort) {}
}

/** Makes the table row that fits a forwarded port's configuration. */
object ForwardPortUiDataFactory {
  fun createUiDataFromForwardedPort(lifetime: Lifetime, port: ForwardedPort): ForwardedPortUiData {
    val data = when {
      // Reversed is tested before exposed, so a configuration matching both gets a reverse row,
      // and one matching neither gets a direct row.
      port.configuration.isPerClientReversedForwardedPort() -> ForwardedReversePortUiData(lifetime, port)
      port.configuration.isExposedPort() -> ForwardedExposedPortUiData(lifetime, port)
      else -> ForwardedDirectPortUiData(lifetime, port)
    }
    data.reset()
    return data
  }
}
