// Stand-in for the IDE's PathManager (host API, not fetched): the configuration folder, under the
// `idea.config.path` system property or else ~/.config/shared-sessions-host.
package com.intellij.openapi.application

import java.nio.file.Path

object PathManager {
  @JvmStatic fun getConfigDir(): Path =
    Path.of(System.getProperty("idea.config.path") ?: (System.getProperty("user.home") + "/.config/shared-sessions-host"))

  /** The log folder: `idea.log.path`, or `log` in the configuration folder. */
  @JvmStatic fun getLogDir(): Path = System.getProperty("idea.log.path")?.let { Path.of(it) } ?: getConfigDir().resolve("log")

  /** The configuration folder the IDE was started with (the same one here: no import of another). */
  @JvmStatic fun getOriginalConfigDir(): Path = getConfigDir()

  @JvmStatic fun getHomePath(): String = System.getProperty("idea.home.path") ?: System.getProperty("user.dir")
}
