// Stand-in for the IDE's default starter (host API, not fetched): with no other command it opens the project
// folders named on the command line, or none.
package com.intellij.idea

import com.intellij.openapi.application.ModernApplicationStarter
import java.nio.file.Path

open class IdeStarter : ModernApplicationStarter() {
  override suspend fun start(args: List<String>) {
    for (arg in args) {
      val dir = Path.of(arg)
      if (java.nio.file.Files.isDirectory(dir)) HostApplication.current()?.openProject(dir)
    }
  }
}
