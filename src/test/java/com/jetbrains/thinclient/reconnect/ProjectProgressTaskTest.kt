package com.jetbrains.thinclient.reconnect

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.idea.HostApplication
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.net.URI
import java.nio.file.Path

class ProjectProgressTaskTest {
  @Test
  fun `the reconnect's progress in an open project stops at the message's hidden prefix`(@TempDir dir: Path) {
    HostApplication().openProject(dir)
    assertStopsAtHiddenStrings(ProjectProgressTask::class.java) {
      runBlocking { coroutineScope { ReconnectBackgroundTask(ConnectionInfo(URI("tcp://localhost:1")), this)(this) } }
    }
  }
}
