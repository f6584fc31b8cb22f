package com.jetbrains.thinclient.unattendedHost.controlCenter

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.util.Key
import com.jetbrains.thinclient.unattendedHost.controlCenter.ui.HostLabelDropdown
import javax.swing.JComponent

/** The status a label shows beside the host name: its kind and message. */
data class StatusLabelUpdate(val kind: StatusKind, val message: String?)

enum class StatusKind { Ok, Warning, Error }

/** The unattended-host control centre's toolbar label: shown as a [HostLabelDropdown]; its status in [STATUS_KEY]. */
class UnattendedHostMenuLabelAction : AnAction(), CustomComponentAction {
  override fun createCustomComponent(presentation: Presentation, place: String): JComponent =
    HostLabelDropdown(this, place, presentation)

  // The label only shows the host; the control centre it belongs to is not in this part.
  override fun actionPerformed(e: AnActionEvent) {}

  companion object {
    @JvmField val STATUS_KEY: Key<StatusLabelUpdate> = Key.create("UnattendedHostMenuLabelAction.status")
  }
}
