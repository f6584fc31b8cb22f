/*
 * Starts the IDE through another ApplicationStarter: arguments lose their first element and
 * remote-development arguments, and the first remaining argument selects the delegate, falling
 * back to IdeStarter. premain and start both run UnattendedStarterUtil first and then hand the
 * cleaned arguments to the delegate. start also calls the beforeDelegatingInStart hook before
 * choosing how to run the delegate. External command lines are cleaned the same way and passed to
 * CommandLineProcessor.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.ide.CommandLineProcessor
import com.intellij.idea.IdeStarter
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.asContextElement
import com.jetbrains.rdserver.ports.PortDefaults
import com.jetbrains.rdserver.ports.PortSetting
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class UnattendedHostUniversalStarter : ModernApplicationStarter() {
  override fun premain(args: List<String>) {
    UnattendedStarterUtil.premain()
    val cleanedArgs = getCleanedArguments(args)
    getDelegateStarter(cleanedArgs).premain(cleanedArgs)
  }

  // this is a first common suspending overridable method: place here everything that needs to be done before delegating starting to
  // the delegate starter
  open suspend fun beforeDelegatingInStart(args: List<String>) {}

  override suspend fun start(args: List<String>) {
    // Gets the arguments minus the first element but still with remote-development arguments,
    // unlike the cleaned list used below.
    UnattendedStarterUtil.start(defaultPort, args.drop(1))
    val cleanedArgs = getCleanedArguments(args)
    beforeDelegatingInStart(cleanedArgs)
    val delegateStarter = getDelegateStarter(cleanedArgs)
    if (delegateStarter is ModernApplicationStarter) {
      delegateStarter.start(cleanedArgs)
      return
    }

    // Run the delegate in the context matching its required modality
    val context: CoroutineContext =
      when (delegateStarter.requiredModality) {
        // Keeps the caller's context, so main is not moved onto the EDT.
        ApplicationStarter.NOT_IN_EDT -> {
          EmptyCoroutineContext
        }

        ApplicationStarter.ANY_MODALITY -> {
          Dispatchers.EDT + ModalityState.any().asContextElement()
        }

        else -> {
          // Every other modality runs on the EDT without an explicit modality element.
          Dispatchers.EDT
        }
      }
    withContext(context) {
      delegateStarter.main(cleanedArgs)
    }
  }

  override val isHeadless: Boolean = false

  override fun canProcessExternalCommandLine(): Boolean {
    return true
  }

  override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult {
    val cleanedArgs = getCleanedArguments(args)
    // Suspends until the processor's future completes and returns its result.
    return CommandLineProcessor.processExternalCommandLine(cleanedArgs, currentDirectory).future.await()
  }

  /**
   * Open so subclasses can change the port handed to UnattendedStarterUtil.start.
   */
  open val defaultPort: PortSetting = PortDefaults.DEFAULT

  private fun getCleanedArguments(args: List<String>): List<String> {
    // For example, arguments [cmd, inspect, path] become [inspect, path] before remote-development
    // arguments are removed.
    return UnattendedStarterUtil.stripRemoteDevArguments(args.drop(1)).toList()
  }

  private fun getDelegateStarter(args: List<String>): ApplicationStarter {
    // take the command as second argument
    val delegateCommand: String? = args.getOrNull(0)
    return if (delegateCommand != null) {
      // An unknown command name also falls back to IdeStarter.
      ApplicationStarter.findStarter(delegateCommand) ?: IdeStarter()
    } else {
      IdeStarter()
    }
  }
}
