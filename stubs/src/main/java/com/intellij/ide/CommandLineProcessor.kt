// Stand-in for the IDE's external command-line processor (host API, not fetched): a second command line is
// handed to the starter registered under its first argument; with none, it opens the named folder as a project.
package com.intellij.ide

import com.intellij.idea.HostApplication
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import java.nio.file.Path

object CommandLineProcessor {
  class CommandLineProcessorResult(val future: Deferred<CliResult>)

  @JvmStatic
  fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CommandLineProcessorResult {
    val result = CompletableDeferred<CliResult>()
    try {
      val command = args.firstOrNull()
      val starter = command?.let { HostApplication.current()?.findStarter(it) }
      result.complete(when {
        starter != null && starter.canProcessExternalCommandLine() ->
          runBlocking { starter.processExternalCommandLine(args, currentDirectory) }
        starter != null -> CliResult(1, "'$command' does not take a command line from another process")
        command == null -> CliResult.OK
        else -> {
          val dir = Path.of(currentDirectory ?: ".").resolve(command)
          HostApplication.current()!!.openProject(dir)
          CliResult.OK
        }
      })
    }
    catch (e: Throwable) {
      result.completeExceptionally(e)
    }
    return CommandLineProcessorResult(result)
  }
}
