/*
 * Shows the other-controller-connected dialog and terminates the link connection loop once the
 * user dismisses it.
 */
package com.jetbrains.thinclient.link

import com.jetbrains.thinclient.ui.ControllerConnectionNotifications

internal class OtherControllerConnectedDialog(private val loop: LinkConnectionLoop) {
    operator fun invoke() {
        ControllerConnectionNotifications.showOtherControllerConnectedDialog(onDismiss = { loop.terminate() })
    }
}
