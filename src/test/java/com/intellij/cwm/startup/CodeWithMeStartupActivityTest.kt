package com.intellij.cwm.startup

import com.codeWithMe.test.stoppedAtHiddenStrings
import com.intellij.idea.launch
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class CodeWithMeStartupActivityTest {
  @Test
  fun `opening a folder runs the startup activity, which stops at its hidden string table`(@TempDir dir: Path) {
    val app = launch(listOf("--project", dir.toString()))
    assertTrue(app.openProjects.single().basePath == dir.toString())
    // the activity's class initialiser threw on its empty string table (now, or at an earlier first use)
    assertTrue(app.activityFailures.any { stoppedAtHiddenStrings(it, CodeWithMeStartupActivity::class.java) }, "${app.activityFailures}")
  }
}
