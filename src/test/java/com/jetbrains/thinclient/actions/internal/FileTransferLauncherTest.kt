/*
 * Checks that launching with a project folder and the SimulateFileTransfer action reaches
 * FileTransferLauncher and ends at its hidden strings.
 */
package com.jetbrains.thinclient.actions.internal

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.idea.launch
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class FileTransferLauncherTest {
  @Test
  fun `the simulated transfer action stops at the transfer's hidden progress titles`(@TempDir dir: Path) {
    assertStopsAtHiddenStrings(FileTransferLauncher::class.java) { launch(listOf("--project", dir.toString(), "--action", "SimulateFileTransfer")) }
  }
}
