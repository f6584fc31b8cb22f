/*
 * Checks that ClientRemovalUpdate, run through a MergingUpdateQueue, removes the client's name
 * from the active-clients set of the guest's project session. It also checks that an update queued
 * earlier that fails is logged rather than stopping the queue. The failing update puts whether it
 * ran on the event thread into its message, which is read back from the first failure the queue's
 * logger records.
 */
package com.intellij.cwm.plugin.users

import com.codeWithMe.test.firstLoggedFailure
import com.intellij.codeWithMe.ClientId
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.ide.model.cwmActiveClientsModel
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.protocolModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.EventQueue
import java.nio.file.Path

class ClientRemovalUpdateTest {
  @Test
  fun `a queued removal drops the client from every remote session's active clients, on the UI thread, past an update that fails`(@TempDir dir: Path) {
    val app = HostApplication()
    val project = app.openProject(dir)
    val guest = RemoteAppSessionImpl(ClientId("guest"), ClientType.GUEST, Protocol("guest"))
    ClientSessionsManager.getInstance().addSession(guest)
    val active = guest.projectSessions.single { it.project == project }.protocolModel.cwmActiveClientsModel.activeClients
    // Seeded by hand, so the removal has one name to drop and one to keep.
    active.addAll(listOf("guest", "other"))
    val queue = MergingUpdateQueue("clients")
    // Subscribed before anything is queued, so the failing update's error is caught.
    val failure = firstLoggedFailure(MergingUpdateQueue::class.java)
    queue.queue(object : Update("failing") { override fun run() = error("on the UI thread: ${EventQueue.isDispatchThread()}") })
    queue.queue(ClientRemovalUpdate(ClientId("guest")))
    // The same removal is queued twice, and the result is one "other" whether the two merge or
    // both run.
    queue.queue(ClientRemovalUpdate(ClientId("guest")))
    queue.flush()
    assertEquals(setOf("other"), active)
    // getNow gives null if nothing was logged by the time flush returns, so the comparison fails
    // instead of waiting.
    assertEquals("on the UI thread: true", failure.getNow(null)?.message)
  }
}
