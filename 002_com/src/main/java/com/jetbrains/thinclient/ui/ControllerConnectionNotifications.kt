package com.jetbrains.thinclient.ui

import com.intellij.openapi.ui.Messages
import com.jetbrains.thinclient.PlatformFrontendSplitBundle

/** The dialogs a controlling client shows about its connection; closing one runs its `onDismiss`. */
object ControllerConnectionNotifications {
  fun showOtherControllerConnectedDialog(onDismiss: () -> Unit) {
    Messages.showErrorDialog(PlatformFrontendSplitBundle.message("other.controller.connected"),
                             PlatformFrontendSplitBundle.message("other.controller.connected.title"))
    onDismiss()
  }

  fun showRemoteDevErrorDialog(message: String, onDismiss: () -> Unit) {
    Messages.showErrorDialog(message, PlatformFrontendSplitBundle.message("remote.dev.error.title"))
    onDismiss()
  }
}
