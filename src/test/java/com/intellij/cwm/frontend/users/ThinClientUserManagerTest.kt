package com.intellij.cwm.frontend.users

import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.toolWindow.BackendToolwindowUnsupportedNotificationTracker
import com.intellij.idea.HostApplication
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class ThinClientUserManagerTest {
  private fun Throwable.stoppedAtHiddenStrings(className: String): Boolean {
    val chain = generateSequence(this) { it.cause }.toList()
    return chain.any { it is StringIndexOutOfBoundsException || it.message.orEmpty().contains("StringIndexOutOfBoundsException") } &&
           chain.any { c -> c.message.orEmpty().contains(className) || c.stackTrace.any { it.className.startsWith(className) } }
  }

  @Test
  fun `the project's user manager is the thin client's, which stops at its hidden string table`(@TempDir dir: Path) {
    val project = HostApplication().openProject(dir)
    val error = runCatching { UserManager.getInstance(project) }.exceptionOrNull()!!
    assertTrue(error.stoppedAtHiddenStrings(ThinClientUserManager::class.java.name))
  }

  @Test
  fun `opening a project starts the unsupported-tool-window tracker, which stops at its hidden string table`(@TempDir dir: Path) {
    val app = HostApplication()
    app.openProject(dir)
    assertTrue(app.activityFailures.any { it.stoppedAtHiddenStrings(BackendToolwindowUnsupportedNotificationTracker::class.java.name) })
  }
}
