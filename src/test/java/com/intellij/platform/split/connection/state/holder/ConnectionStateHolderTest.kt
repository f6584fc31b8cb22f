/*
 * Feeds ClientConnectionStateHolder a sequence of states and checks which ones reach its listener,
 * and in what order. The scope has a SupervisorJob and an exception handler, so failures in the
 * holder's coroutines are collected instead of cancelling the scope. This lets the test assert
 * that leaving Terminated fails with IllegalStateException while the state stays Terminated.
 */
package com.intellij.platform.split.connection.state.holder

import com.intellij.platform.split.connection.ConnectionDeclineReason
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.concurrent.CopyOnWriteArrayList

class ConnectionStateHolderTest {
  private val failures = CopyOnWriteArrayList<Throwable>()
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, e -> failures.add(e) })

  /**
   * Suspends until the state flow emits kind, failing after 5 s.
   */
  private suspend fun ClientConnectionStateHolder.reach(kind: ConnectionStateKind) = withTimeout(5000) { state.first { it == kind } }

  @Test
  fun `only allowed transitions reach the connection's state`() = runBlocking {
    val seen = CopyOnWriteArrayList<ConnectionStateKind>()
    // The listener skips NotConnected, so seen holds only states that the test emits.
    val holder = ClientConnectionStateHolder("guest", scope) { if (it != ConnectionStateKind.NotConnected) seen.add(it) }
    try {
      holder.emitState(ConnectionStateKind.Connecting)
      holder.emitState(ConnectionStateKind.Connecting) // repeated: ignored
      holder.emitState(ConnectionStateKind.Declined(ConnectionDeclineReason.UserDeclined))
      holder.reach(ConnectionStateKind.Declined(ConnectionDeclineReason.UserDeclined))
      holder.emitState(ConnectionStateKind.Connecting) // retry after a decline
      holder.terminate(3, "bye")
      holder.reach(ConnectionStateKind.Terminated(3, "bye"))
      // Four are expected: the repeated Connecting is dropped, leaving Connecting, Declined,
      // Connecting and Terminated.
      withTimeout(5000) { while (seen.size < 4) kotlinx.coroutines.delay(10) } // the listener runs after the state is kept
      assertEquals(listOf(ConnectionStateKind.Connecting,
                          ConnectionStateKind.Declined(ConnectionDeclineReason.UserDeclined), ConnectionStateKind.Connecting,
                          ConnectionStateKind.Terminated(3, "bye")), seen)
      // nothing leaves Terminated
      holder.emitState(ConnectionStateKind.Connecting)
      // The rejected transition does not throw from emitState; its failure arrives later through
      // the scope's exception handler.
      withTimeout(5000) { while (failures.isEmpty()) kotlinx.coroutines.delay(10) }
      // single also proves that none of the earlier transitions raised a failure.
      assertTrue(failures.single() is IllegalStateException)
      assertEquals(ConnectionStateKind.Terminated(3, "bye"), holder.currentState())
    }
    finally {
      // Cancels the holder's coroutines, which run on Dispatchers.Default outside runBlocking.
      scope.cancel()
    }
  }
}
