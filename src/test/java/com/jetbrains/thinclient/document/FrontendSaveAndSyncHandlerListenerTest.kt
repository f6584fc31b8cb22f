/*
 * Checks that the frontend turns the application's save-and-sync events into requests to its host.
 * It adds a controller session built on a bare protocol, records every request sent on that
 * protocol, then publishes one refresh and one save.
 */
package com.jetbrains.thinclient.document

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.SaveAndSyncHandler
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.ide.model.RdRefreshRequest
import com.jetbrains.rd.ide.model.RdRequest
import com.jetbrains.rd.ide.model.RdSaveSettingsRequest
import com.jetbrains.rd.ide.model.requestsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class FrontendSaveAndSyncHandlerListenerTest {
  @Test
  fun `the frontend forwards refresh and save to its host`() {
    val app = HostApplication()
    // Publishing is synchronous, so each event is handled before the next line runs.
    val publisher = app.messageBus.syncPublisher(SaveAndSyncHandler.Listener.TOPIC)
    val protocol = Protocol("host")
    val sent = LinkedBlockingQueue<RdRequest>()
    protocol.requestsModel.requests.advise(Lifetime.Eternal) { sent.add(it) }
    // The session must be added before publishing; otherwise there is no host to forward to.
    ClientSessionsManager.getInstance().addSession(RemoteAppSessionImpl(ClientId("host"), ClientType.CONTROLLER, protocol))

    publisher.beforeRefresh()
    assertTrue(sent.poll(5, TimeUnit.SECONDS) is RdRefreshRequest)
    publisher.beforeSave(SaveAndSyncHandler.SaveTask(forceSavingAllSettings = true), false)
    // Both flags are carried over: force saving from the task, and immediate execution from the
    // false argument.
    assertEquals(RdSaveSettingsRequest(forceSavingAllSettings = true, forceExecuteImmediately = false), sent.poll(5, TimeUnit.SECONDS))
    // Exactly the two requests were sent, nothing more.
    assertTrue(sent.isEmpty())
  }
}
