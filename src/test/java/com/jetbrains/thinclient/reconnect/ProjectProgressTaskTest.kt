package com.jetbrains.thinclient.reconnect

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.idea.HostApplication
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class ProjectProgressTaskTest {
  @Test
  fun `the project's reconnect progress message stops at its hidden prefix`(@TempDir dir: Path) {
    val project = HostApplication().openProject(dir)
    assertStopsAtHiddenStrings(ProjectProgressTask::class.java) { ProjectProgressTask(project).message }
  }
}
