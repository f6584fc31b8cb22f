package com.jetbrains.thinclient.actions.internal

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.idea.HostApplication
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.thinclient.diagnostics.ThinClientFileTransmission
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class LaunchTransfer1Test {
  @Test
  fun `a simulated transfer stops at its hidden progress titles`(@TempDir dir: Path) {
    val project = HostApplication().openProject(dir)
    assertStopsAtHiddenStrings(LaunchTransfer1::class.java) {
      runBlocking {
        LaunchTransfer1.launchTransfer(true, project, ThinClientFileTransmission(), FileTransmissionRequest("a", 4), "a", 4)
      }
    }
  }
}
