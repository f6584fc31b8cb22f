package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.idea.HostApplication
import com.intellij.internal.statistic.collectors.fus.ui.BalloonIdsHolder
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.cwm.plugin.ui.CWMHostNotifications
import com.jetbrains.rd.util.lifetime.Lifetime
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.EventQueue
import java.nio.file.Path

class FollowMeManagerTest {
  private fun <T> edt(action: () -> T): T {
    var result: Result<T>? = null
    EventQueue.invokeAndWait { result = runCatching(action) }
    return result!!.getOrThrow()
  }

  @Test
  fun `the project's follow-me registry registers users in their own colours and retargets followers`(@TempDir dir: Path) {
    val project = HostApplication().openProject(dir)
    val manager = FollowMeManager.getInstance(project)
    assertSame(manager, project.service<FollowMeManager>())
    val alice = ClientId("alice")
    val bob = ClientId("bob")
    val aliceLifetime = Lifetime.Eternal.createNested()
    edt {
      assertEquals(setOf(ClientId.localId), manager.getUsers().keys)
      manager.registerUser(aliceLifetime, alice, "Alice")
      manager.registerUser(Lifetime.Eternal.createNested(), bob, "Bob")
      assertEquals(3, manager.getUsers().values.map { it.colorBucket }.toSet().size)
      assertEquals(3, manager.getConnectedUsers().size)
      assertEquals(true, manager.getUserProperties(alice).connected.value)

      manager.registerFollower(bob, alice)
      assertTrue(manager.isFollowing(bob, alice))
      // alice follows the host: whoever follows alice is moved on to the host
      manager.registerFollower(alice, ClientId.localId)
      manager.registerFollower(bob, alice)
      assertTrue(manager.isClientFollowingHost(bob))
      assertEquals(listOf(alice, bob), manager.getFollowers(ClientId.localId).sorted())
      manager.registerFollower(ClientId.localId, alice)
      assertTrue(manager.isFullSyncBetweenHostAndClient(alice))
      assertEquals(listOf(alice, bob), manager.getFollowersWithoutHost(ClientId.localId).sorted())

      manager.unregisterFollower(bob)
      assertFalse(manager.isFollowing(bob, ClientId.localId))
      manager.registerFollower(bob, alice)
      // a user who leaves takes its followers along
      aliceLifetime.terminate()
      assertFalse(alice in manager.getUsers())
      assertTrue(manager.getFollowers(alice).isEmpty())
      assertThrows(IllegalStateException::class.java) { manager.getUser(alice) }
    }
    assertThrows(IllegalStateException::class.java) { manager.getUser(bob) }
  }

  private fun List<ClientId>.sorted() = sortedBy { it.value }

  @Test
  fun `balloon ids are served through the extension plugin xml registers`() {
    HostApplication()
    val holders = ExtensionPointName<BalloonIdsHolder>("com.intellij.statistics.balloonIdsHolder").extensionList
    assertEquals(CWMHostNotifications.DisplayId.values().map { it.value }, holders.single().getBalloonIds())
  }
}
