/*
 * Opens a forwarded port as a URL in the controlling client's browser by firing the URL on that
 * client's port-forwarding model; with no controlling client, isActionDisabled is true and
 * openInBrowser returns without doing anything.
 */
package com.jetbrains.rdserver.portForwarding.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.DumbAwareAction
import com.jetbrains.codeWithMe.model.portForwardingModel
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rdserver.core.getProtocol
import com.jetbrains.rdserver.unattendedHost.getControllerSessionOrNull

/** Opens a forwarded port in the controlling client's browser. */
abstract class OpenInBrowserAction : DumbAwareAction() {
  companion object {
    /** Without a controlling client there is no browser to open a port in. */
    fun isActionDisabled(): Boolean = getControllerSessionOrNull(ApplicationManager.getApplication()) == null

    fun openInBrowser(port: ForwardedPort) {
      val session = getControllerSessionOrNull(ApplicationManager.getApplication()) ?: return
      val url = (port.configuration as? PortConfiguration.UrlExposure)?.exposedUrl
                ?: "http://localhost:${port.counterpartPortNumber ?: port.targetPortNumber}"
      getProtocol(session).portForwardingModel.openUrlInBrowser.fire(url)
    }
  }
}
