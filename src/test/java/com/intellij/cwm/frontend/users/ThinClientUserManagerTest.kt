/*
 * Opens a project in a host application and checks two stops at hidden string tables. One is
 * asking the project for its user manager, which must reach the thin-client implementation. The
 * other is in the startup activities run while the project opens.
 */
package com.intellij.cwm.frontend.users

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.stoppedAtHiddenStrings
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.toolWindow.BackendToolwindowUnsupportedNotificationTracker
import com.intellij.idea.HostApplication
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class ThinClientUserManagerTest {
  @Test
  fun `the project's user manager is the thin client's, which stops at its hidden string table`(@TempDir dir: Path) {
    val project = HostApplication().openProject(dir)
    assertStopsAtHiddenStrings(ThinClientUserManager::class.java) { UserManager.getInstance(project) }
  }

  @Test
  fun `opening a project starts the unsupported-tool-window tracker, which stops at its hidden string table`(@TempDir dir: Path) {
    val app = HostApplication()
    app.openProject(dir)
    // Activity failures are collected rather than thrown, so the test searches them for the
    // tracker's stop and prints the whole list on a miss.
    assertTrue(app.activityFailures.any { stoppedAtHiddenStrings(it, BackendToolwindowUnsupportedNotificationTracker::class.java) },
               "${app.activityFailures}")
  }
}
