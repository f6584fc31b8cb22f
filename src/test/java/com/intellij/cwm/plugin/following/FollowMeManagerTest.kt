/*
 * Checks the project's follow-me manager as clients connect, follow one another and leave. It also
 * checks that the balloon-id holder extension is registered. Manager calls run on the AWT event
 * thread through a helper that carries the result or exception back to the test thread.
 */
package com.intellij.cwm.plugin.following

import com.codeWithMe.test.connectClient
import com.intellij.codeWithMe.ClientId
import com.intellij.idea.HostApplication
import com.intellij.internal.statistic.collectors.fus.ui.BalloonIdsHolder
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.cwm.plugin.ui.CWMHostNotifications
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.EventQueue
import java.nio.file.Path

class FollowMeManagerTest {
  /**
   * Runs action with invokeAndWait and keeps its outcome in a Result. getOrThrow then rethrows the
   * original exception, such as the IllegalStateException asserted inside, on the calling thread.
   */
  private fun <T> edt(action: () -> T): T {
    var result: Result<T>? = null
    EventQueue.invokeAndWait { result = runCatching(action) }
    return result!!.getOrThrow()
  }

  @Test
  fun `clients that join are the project's follow-me users in their own colours, and followers are retargeted`(@TempDir dir: Path) {
    val project = HostApplication().openProject(dir)
    val manager = FollowMeManager.getInstance(project)
    assertSame(manager, project.service<FollowMeManager>())
    val aliceSession = connectClient("alice", ClientType.CONTROLLER)
    val alice = aliceSession.clientId
    val bob = connectClient("bob", ClientType.CONTROLLER).clientId
    edt {
      assertEquals(setOf(ClientId.localId, alice, bob), manager.getUsers().keys)
      assertEquals("alice", manager.getUser(alice).name)
      // Host, alice and bob fall in three distinct colour buckets.
      assertEquals(3, manager.getUsers().values.map { it.colorBucket }.toSet().size)
      assertEquals(3, manager.getConnectedUsers().size)
      assertEquals(true, manager.getUserProperties(alice).connected.value)

      manager.registerFollower(bob, alice)
      assertTrue(manager.isFollowing(bob, alice))
      // alice follows the host: whoever follows alice is moved on to the host
      manager.registerFollower(alice, ClientId.localId)
      // Now that alice follows the host, bob registering under alice lands on the host. The host's
      // followers, sorted by id value, are then alice and bob.
      manager.registerFollower(bob, alice)
      assertTrue(manager.isClientFollowingHost(bob))
      assertEquals(listOf(alice, bob), manager.getFollowers(ClientId.localId).sorted())
      manager.registerFollower(ClientId.localId, alice)
      // With the host following alice and alice following the host, the pair counts as full sync.
      assertTrue(manager.isFullSyncBetweenHostAndClient(alice))
      // The list without the host leaves the host out of its own followers, so alice and bob
      // remain.
      assertEquals(listOf(alice, bob), manager.getFollowersWithoutHost(ClientId.localId).sorted())

      manager.unregisterFollower(bob)
      // After unregistering, bob follows no one, not even the host he was moved to.
      assertFalse(manager.isFollowing(bob, ClientId.localId))
      manager.registerFollower(bob, alice)
      // a user who leaves takes its followers along
      ClientSessionsManager.getInstance().removeSession(aliceSession)
      assertFalse(alice in manager.getUsers())
      assertTrue(manager.getFollowers(alice).isEmpty())
      // Once alice's session is gone she has no user entry, and getUser throws rather than
      // returning null.
      assertThrows(IllegalStateException::class.java) { manager.getUser(alice) }
    }
    // Called off the event thread, getUser throws IllegalStateException even for bob, who is still
    // connected.
    assertThrows(IllegalStateException::class.java) { manager.getUser(bob) }
  }

  /**
   * Sorts by the id's value, so follower lists compare the same whatever order they were
   * registered in.
   */
  private fun List<ClientId>.sorted() = sortedBy { it.value }

  @Test
  fun `balloon ids are served through the extension plugin xml registers`() {
    HostApplication()
    // The extension point is looked up by its id, and single() requires exactly one registered
    // holder.
    val holders = ExtensionPointName<BalloonIdsHolder>("com.intellij.statistics.balloonIdsHolder").extensionList
    // The holder's ids must equal every DisplayId value, in declaration order.
    assertEquals(CWMHostNotifications.DisplayId.values().map { it.value }, holders.single().getBalloonIds())
  }
}
