package com.jetbrains.thinclient.link

import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.reconnect.ConnectionInfo
import com.jetbrains.thinclient.reconnect.errors.RemoteDevError
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import java.net.URI
import kotlin.jvm.internal.Ref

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

  /** Handles the link requests of [requests] in order, until the loop is terminated. */
  suspend fun run(requests: Flow<ConnectionRequest>) = coroutineScope {
    requests.collect(ConnectionTrackerCollector(Ref.ObjectRef(), Ref.ObjectRef(), this@LinkConnectionLoop, this))
  }

  /** A connection being tracked, and the flow that retargets it. */
  class ConnectionProcess(val urlFlow: MutableStateFlow<ConnectionInfo>, val job: Job)

  object Disconnect : ConnectionRequest

  class NewConnection(val url: URI) : ConnectionRequest

  companion object {
    val logger = logger<LinkConnectionLoop>()
  }
}
