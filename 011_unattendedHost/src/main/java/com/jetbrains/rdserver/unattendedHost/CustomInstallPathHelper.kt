package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.logger
import java.nio.file.Files
import java.nio.file.Path

/** Checks, before the host starts, that the IDE is installed where the host can run it from. */
object CustomInstallPathHelper {
  private val LOG = logger<CustomInstallPathHelper>()

  fun checkPath() {
    val home = Path.of(PathManager.getHomePath())
    if (!Files.isDirectory(home) || !Files.isReadable(home)) {
      LOG.warn("The IDE home $home is not a readable folder: remote clients may fail to start")
    }
  }
}
