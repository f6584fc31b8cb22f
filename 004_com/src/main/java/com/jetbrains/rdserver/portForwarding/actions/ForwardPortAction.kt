/*
 * Forwards a port offered in the action's data context as a host port for all clients. The action
 * reads the suggestion and the project. forwardPortForSuggestion then asks
 * HostPortForwardingManager to forward the suggested host port with a global TCP configuration,
 * named after the project. isPortForwarded looks through the manager's current ports for a
 * backend-forwarded port with that number.
 */
package com.jetbrains.rdserver.portForwarding.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingDataKeys
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortSuggestion
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter
import com.jetbrains.rdserver.portForwarding.internal.HostPortForwardingManager
import com.jetbrains.rdserver.portForwarding.internal.configuration.GlobalTcpForwardingConfigurationImpl
import kotlinx.coroutines.runBlocking

/** Forwards the suggested host port to the clients. */
class ForwardPortAction : DumbAwareAction() {
  override fun actionPerformed(e: AnActionEvent) {
    // With no suggestion or no project in the context, the action does nothing; the project is
    // read only once a suggestion is found.
    val suggestion = e.dataContext.getData(PortForwardingDataKeys.SUGGESTION) ?: return
    forwardPortForSuggestion(suggestion, e.project ?: return)
  }

  companion object {
    /** Whether the host port is forwarded already. */
    fun isPortForwarded(port: Int): Boolean =
      with(ForwardedPortsFilter) { HostPortForwardingManager.getInstance().getPorts().filterBackendForwardedPorts(port).isNotEmpty() }

    /** Forwards the suggested port to every client; null when it can't be. */
    fun forwardPortForSuggestion(suggestion: PortSuggestion, project: Project): ForwardedPort? {
      // runBlocking holds the calling thread until the suspending forwardPort finishes, so the
      // caller gets the outcome as a plain return value.
      val result = runBlocking {
        HostPortForwardingManager.getInstance().forwardPort(suggestion.suggestedHostPort, GlobalTcpForwardingConfigurationImpl(),
                                                            PortPresentation(name = project.name))
      }
      // Any result other than Success, such as an error or an already-forwarded port, becomes
      // null.
      return (result as? PortForwardingResult.Success)?.port
    }
  }
}
