/*
 * Opens a project for a host application, connects clients, and checks what session tracking
 * produces. It checks the failures logged from the guest-session service when a guest joins and
 * leaves, and that no lobby event sender is given to a joining guest. It also checks the
 * active-clients set each client's protocol model holds, including for a project opened after
 * clients joined. Active-client removal is awaited by polling, while follow-me users are checked
 * right after removal.
 */
package com.intellij.cwm.backend.session

import com.codeWithMe.test.connectClient
import com.codeWithMe.test.onLoggedFailure
import com.codeWithMe.test.stoppedAtHiddenStrings
import com.intellij.cwm.backend.session.join.GuestJoinLinkData
import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.guest.GuestSessionService
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.cwm.plugin.join.BackendJoinLinkManager
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.jetbrains.rd.ide.model.cwmActiveClientsModel
import com.jetbrains.rdserver.core.protocolModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

class ClientSessionTrackerTest {
  @Test
  fun `a guest joining and leaving is reported through its guest-session service, which stops at its hidden string table`(@TempDir dir: Path) {
    HostApplication().openProject(dir)
    val failures = CopyOnWriteArrayList<Throwable>()
    // Registered after the project opens and before the guest connects, so only failures from this
    // guest's join and leave are counted.
    onLoggedFailure(ClientSessionTracker::class.java) { failures.add(it) }
    val guest = connectClient("guest", ClientType.GUEST)
    // The join must log exactly one failure, and the removal below must log a second.
    assertEquals(1, failures.size)
    ClientSessionsManager.getInstance().removeSession(guest)
    assertEquals(2, failures.size)
    failures.forEach { assertTrue(stoppedAtHiddenStrings(it, GuestSessionService::class.java), it.stackTraceToString()) }
  }

  @Test
  fun `a joining guest gets no lobby sender, since no line of the project holds the signed-in user's session the lobby client takes`(@TempDir dir: Path) {
    val project = HostApplication().openProject(dir)
    connectClient("guest", ClientType.GUEST)
    // A null at any step of the chain satisfies the assertion: join data that is not
    // GuestJoinLinkData, no provider, or no sender.
    assertNull((BackendJoinLinkManager.getInstance(project).joinLinkData as? GuestJoinLinkData)?.getEventSenderProvider()?.getEventSender())
  }

  @Test
  fun `a client that joins is one of every client's active clients, and is dropped from them when it leaves`(@TempDir dir: Path) {
    val project = HostApplication().openProject(dir) // a guest other tests drop may still be queued for removal
    val controller = connectClient("controller", ClientType.CONTROLLER)
    val guest = connectClient("visitor", ClientType.GUEST)
    // The guest's set must equal the controller's. The loop below reads this same set again, so
    // removal is seen as it changes in place.
    val active = controller.projectSession(project).protocolModel.cwmActiveClientsModel.activeClients
    assertEquals(active, guest.projectSession(project).protocolModel.cwmActiveClientsModel.activeClients)
    assertEquals(setOf("controller", "visitor"), active)
    ClientSessionsManager.getInstance().removeSession(guest)
    // Removal reaches the set later, so this polls every 20 ms for up to 10 s. If "visitor" is
    // still present at the deadline, the assertion below fails instead of the test hanging.
    val deadline = System.currentTimeMillis() + 10_000
    while ("visitor" in active && System.currentTimeMillis() < deadline) Thread.sleep(20)
    assertEquals(setOf("controller"), active)
  }

  @Test
  fun `a project opened after clients joined gets them as active clients and follow-me users, and drops them when they leave`(@TempDir dir: Path) {
    val app = HostApplication()
    val carol = connectClient("carol", ClientType.CONTROLLER)
    val bob = connectClient("bob", ClientType.CONTROLLER)
    // Both clients connect before the project exists, so the project must take in sessions that
    // are already there.
    val project = app.openProject(dir)
    val active = carol.projectSession(project).protocolModel.cwmActiveClientsModel.activeClients
    val users = FollowMeManager.getInstance(project).getUsers()
    assertEquals(setOf("carol", "bob"), active)
    // Follow-me users also include the host's own local id, three keys in all.
    assertEquals(setOf(ClientId.localId, carol.clientId, bob.clientId), users.keys)
    ClientSessionsManager.getInstance().removeSession(bob)
    // Follow-me users drop bob straight away, with no polling, unlike the active set below.
    assertEquals(setOf(ClientId.localId, carol.clientId), users.keys)
    val deadline = System.currentTimeMillis() + 10_000
    while ("bob" in active && System.currentTimeMillis() < deadline) Thread.sleep(20)
    assertEquals(setOf("carol"), active)
  }
}
