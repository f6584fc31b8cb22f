/*
 * Refreshes a TURN client's allocation and channel bindings on a fixed period while the lifetime
 * is alive. Each tick skips a missing or ended allocation. It refreshes the allocation only once
 * half of its granted lifetime is gone, and rebinds every channel that is unconfirmed or past half
 * of its binding. Failures in a tick are logged and do not stop the loop; only cancellation or the
 * lifetime ending stops it.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.openapi.diagnostic.debug
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.ice4j.Transport
import org.ice4j.TransportAddress
import java.util.concurrent.CancellationException
import kotlin.time.Duration

private val LOG = TurnClient.logger

internal class TurnKeepAliveLoop(
  private val client: TurnClient,
  private val lifetime: Lifetime,
  private val refreshDelay: Duration
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    // The flag is also set by allocate before the loop is launched, and it is cleared in
    // allocate's finally block when the loop returns.
    client.isKeepAliveThreadRunning().set(
      true)
    LOG.info("TAG")
    try {
      while (lifetime.isAlive) {
        // The loop sleeps first, so the first check comes one refreshDelay after allocation.
        delay(refreshDelay)
        LOG.debug { "TAG" }
        val activeAllocation = client.getActiveAllocationOrNull()

        LOG.debug { "TAG${activeAllocation?.relayedAddress}" }
        if (activeAllocation == null) {
          LOG.info("TAG")
          continue
        }
        // Happens after an allocation mismatch; the loop keeps waiting in case allocate replaces
        // the allocation.
        if (activeAllocation.lifetime.isNotAlive) {
          LOG.info("TAG")
          continue
        }
        // Errors while refreshing are logged and the loop goes on
        try {
          // Example: a 600 s allocation needs a refresh after 300 s, so with a 30 s delay it is
          // refreshed on the first tick past that point.
          if (activeAllocation.isRefreshRequired()) {
            client.refreshAllocation()
          }
          LOG.debug { "TAG" }
          val peersByChannel = client.getSocket().getPeersByChannel()
          for (channel in peersByChannel.values) {
            // A channel past half of its 10-minute binding is rebound: ChannelBind also refreshes
            // the binding and its permission.
            if (channel.isRefreshRequired()) {
              val channelNumber = channel.channelNumber
              val peerAddress = TransportAddress(channel.peerAddress, Transport.UDP)
              client.channelBind(channelNumber, peerAddress)
            }
          }
        } catch (e: TurnError) {
          LOG.error("TAG${e.message}", e)
        } catch (e: Throwable) {
          LOG.error("TAG${e.message}", e)
        }
      }
      LOG.info("TAG")
    } catch (e: InterruptedException) {
      LOG.info("TAG")
    } catch (e: CancellationException) {
      LOG.info("TAG")
    } catch (e: Throwable) {
      LOG.error("TAG${e.message}", e)
    }
  }
}
