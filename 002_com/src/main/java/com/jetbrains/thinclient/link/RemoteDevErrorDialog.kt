/*
 * Shows a remote-dev error dialog and terminates the connection loop when it is dismissed.
 */
package com.jetbrains.thinclient.link

import com.jetbrains.thinclient.reconnect.errors.RemoteDevError
import com.jetbrains.thinclient.ui.ControllerConnectionNotifications

internal class RemoteDevErrorDialog(
  private val loop: LinkConnectionLoop,
  private val e: Throwable,
  ) {
  operator fun invoke() {
    // Precondition: e is a RemoteDevError, else this cast throws ClassCastException before any
    // dialog appears.
    val error =
      (e as RemoteDevError).errorMessage()
    ControllerConnectionNotifications.showRemoteDevErrorDialog(
      message = error,
      onDismiss = { loop.terminate() },
      )
  }
}
