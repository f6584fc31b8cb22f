package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.application.PathManager
import java.nio.file.Path

/**
 * Registers where this backend is installed: `<id> <folder>` creates the folder and a link in it to the IDE home,
 * named as the IDE home is. Run alone it then exits; sent to a running host it answers with the link.
 */
class UnattendedRegisterBackendLocationStarter : ModernApplicationStarter() {
  override suspend fun start(args: List<String>) {
    register(args, null)
    exitApplication()
  }

  override fun canProcessExternalCommandLine(): Boolean = true

  override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult =
    try {
      CliResult(0, register(args, currentDirectory).toString())
    }
    catch (e: Exception) {
      CliResult(1, e.toString())
    }

  private suspend fun register(args: List<String>, currentDirectory: String?): Path {
    val folder = args.getOrNull(1) ?: throw IllegalArgumentException("Usage: ${args.firstOrNull()} <folder>")
    val userProvidedDist = Path.of(currentDirectory ?: "").resolve(folder).toAbsolutePath()
    val ideHome = Path.of(PathManager.getHomePath()).toAbsolutePath()
    val directory = createBackendLocationFolder(userProvidedDist)
    return linkIdeHome(directory.resolve(ideHome.fileName.toString()), ideHome)
  }
}
