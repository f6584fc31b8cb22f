/*
 * Backs the internal connection-config tab for whichever client session is current. Each drop
 * action and each ping view looks up that client in WireStorage at the moment of the call, so
 * nothing is cached between calls. When no wire or transport is registered for the client, a drop
 * does nothing and a ping reads a fixed 0.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.platform.split.connection.controlCenterTab.state.ConnectionConfigurationWidgetState
import com.intellij.platform.split.connection.property.rdsync.storage.WireStorage
import com.intellij.util.application
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property

/** The connection-config tab of the current client's wire (registered in plugin.xml as an application service). */
class ConnectionConfigInternalWidgetTabImpl : ConnectionConfigInternalWidgetTab() {
  override fun getModel(lifetime: Lifetime, project: Project): ConnectionConfigInternalWidgetModel =
    ConnectionConfigInternalWidgetModelImpl(lifetime, project)

  override fun dropTransport(project: Project) {
    // Drops only the transport found for the client; if none is registered, the chain of safe
    // calls stops and nothing happens.
    WireStorage.getInstance().findTransport(currentClient())?.drop()
  }

  override fun dropWire(project: Project) {
    // Drops the wire behind the client's connection, reached through a different lookup than the
    // transport above; any null link in the chain makes this a no-op.
    WireStorage.getInstance().findWire(currentClient())?.connection()?.wire()?.drop()
  }
}

/**
 * Resolved anew on each call from the application's current client session.
 */
private fun currentClient() = ClientSessionsUtil.getCurrentSession(application).clientId

/** The tab's model over the current client's wire in [WireStorage]; its settings are kept in the application's state. */
class ConnectionConfigInternalWidgetModelImpl(lifetime: Lifetime, project: Project) : ConnectionConfigInternalWidgetModel(lifetime, project) {
  /**
   * Looked up from the application services on every read rather than stored in the model.
   */
  override val componentState: ConnectionConfigurationWidgetState get() = service()

  override fun getWireStorage(): WireStorage = WireStorage.getInstance()

  /**
   * Without a wire this returns a new Property(0) that never changes, so a subscriber keeps seeing
   * 0 even after a wire appears later.
   */
  override fun getDirectPings(project: Project): IPropertyView<Int> =
    WireStorage.getInstance().findWire(currentClient())?.connection()?.wire()?.directPing ?: Property(0)

  override fun getUiPings(project: Project): IPropertyView<Int> =
    WireStorage.getInstance().findWire(currentClient())?.connection()?.wire()?.uiPing ?: Property(0)
}
