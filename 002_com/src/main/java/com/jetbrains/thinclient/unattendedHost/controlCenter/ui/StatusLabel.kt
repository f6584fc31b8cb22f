package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.icons.AllIcons
import com.jetbrains.thinclient.unattendedHost.controlCenter.StatusKind
import javax.swing.JLabel

/** The status part of the host label: an icon for the kind and the message. */
open class StatusLabel : JLabel() {
  fun updateStatus(kind: StatusKind, message: String?) {
    icon = when (kind) {
      StatusKind.Ok -> AllIcons.General.InspectionsOK
      StatusKind.Warning, StatusKind.Error -> AllIcons.General.BalloonError
    }
    text = message
  }
}
