// Stand-in for the IDE's application starters (host API, not fetched): a command-line entry of the IDE,
// registered in plugin.xml as <appStarter id="...">; the host finds it by that id.
package com.intellij.openapi.application

import com.intellij.ide.CliResult
import com.intellij.idea.HostApplication

interface ApplicationStarter {
  val requiredModality: Int get() = ApplicationStarter.NOT_IN_EDT

  val isHeadless: Boolean get() = true

  fun premain(args: List<String>) {}

  fun main(args: List<String>) {}

  fun canProcessExternalCommandLine(): Boolean = false

  suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult =
    throw UnsupportedOperationException("Class ${javaClass.name} must implement `processExternalCommandLine()`")

  companion object {
    const val NOT_IN_EDT: Int = 0
    const val ANY_MODALITY: Int = 1
    const val NON_MODAL: Int = 2

    @JvmStatic fun findStarter(key: String): ApplicationStarter? = HostApplication.current()?.findStarter(key)
  }
}

abstract class ModernApplicationStarter : ApplicationStarter {
  final override val requiredModality: Int get() = ApplicationStarter.NOT_IN_EDT

  final override fun main(args: List<String>) = throw UnsupportedOperationException("Use start(args)")

  abstract suspend fun start(args: List<String>)
}
