package com.jetbrains.thinclient.link

import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.reconnect.errors.RemoteDevError

/**
 * The thin client's loop over the links it is asked to open: it lives until it is terminated, and tells the user
 * when it must stop (another controller took over, or the connection failed for good).
 */
internal class LinkConnectionLoop(val userName: String) {
  private val lifetimeDefinition = Lifetime.Eternal.createNested()
  val lifetime: Lifetime get() = lifetimeDefinition

  fun terminate() {
    logger.info("Link connection loop of $userName terminated")
    lifetimeDefinition.terminate()
  }

  /** Another controller connected to the host: this one stops once the user has read why. */
  fun onOtherControllerConnected() = OtherControllerConnectedDialog(this)()

  /** The connection failed: a remote-development error is shown and ends the loop; others are logged. */
  fun onConnectionFailed(e: Throwable) {
    if (e is RemoteDevError) RemoteDevErrorDialog(this, e)() else logger.warn("Connection failed", e)
  }

  companion object {
    val logger = logger<LinkConnectionLoop>()
  }
}
