/*
 * Wraps the platform mod-command executor so that, for a guest client session, commands outside an
 * allow-list are replaced by an error command before reaching the base executor. Both entry
 * points, interactive and batch, first decide whether the caller is a guest and then check the
 * command against a list for that mode. Non-guests always pass through unchanged. The two lists
 * differ only for option-editing and conflict commands, which interactive mode allows only when a
 * registry flag is set.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeWithMe.ClientId
import com.intellij.lang.impl.modcommand.ModCommandExecutorImpl
import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModChooseAction
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModCommandExecutor
import com.intellij.modcommand.ModCompositeCommand
import com.intellij.modcommand.ModCopyToClipboard
import com.intellij.modcommand.ModCreateFile
import com.intellij.modcommand.ModDeleteFile
import com.intellij.modcommand.ModDisplayMessage
import com.intellij.modcommand.ModEditOptions
import com.intellij.modcommand.ModHighlight
import com.intellij.modcommand.ModMoveFile
import com.intellij.modcommand.ModNavigate
import com.intellij.modcommand.ModNothing
import com.intellij.modcommand.ModOpenUrl
import com.intellij.modcommand.ModShowConflicts
import com.intellij.modcommand.ModStartRename
import com.intellij.modcommand.ModStartTemplate
import com.intellij.modcommand.ModUpdateFileText
import com.intellij.modcommand.ModUpdateReferences
import com.intellij.modcommand.ModUpdateSystemOptions
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.editor.ClientEditorManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rdserver.SplitBackendBundle

class RemoteModCommandExecutor: ModCommandExecutorImpl() {
  /**
   * Built once per executor instance and passed to the base executor in place of any rejected
   * command, so the user gets this error and the original command does not run.
   */
  private val commandIsNotAvailable = ModCommand.error(
    SplitBackendBundle.message(",a5\"@8f<|??\" *#\"<\"|>|=/'4a?66\"gp;@5da0=622`oa")
  )

  /**
   * Read from the registry on every access, so a change to the flag takes effect without
   * recreating the executor.
   */
  private val canShowDialog:Boolean get() {
    return  Registry.`is`(",j;>cmle>(6\"3 !: e'g8fj+4aha9o7o0'c)a}) '1ef??n78?^d1a!17c'/|`e/k>0<1:<!p/}|1:$*4f-#~*x*")
  }

  override fun executeInteractively(context: ActionContext, command: ModCommand, editor: Editor?) {
    // Only a session marked as guest is filtered; other clients run the command as given.
    if (isGuest(editor) && !isAvailableForInteractive(command)) {
      super.executeInteractively(context, commandIsNotAvailable, editor)
      return
    }
    super.executeInteractively(context, command, editor)
  }

  private fun isAvailableForInteractive(command: ModCommand): Boolean {
    // The when has no else branch, so it must cover every command subtype, and a new subtype will
    // not compile until it is classified here.
    return when (command) {
      is ModChooseAction -> true
      is ModCopyToClipboard -> true
      is ModCreateFile -> true
      is ModDeleteFile -> true
      is ModDisplayMessage -> true
      is ModHighlight -> true
      is ModMoveFile -> true
      is ModNavigate -> true
      is ModNothing -> true
      is ModOpenUrl -> true
      is ModStartRename -> true
      is ModStartTemplate -> true
      is ModUpdateFileText -> true
      is ModCompositeCommand -> command.commands().all {
        // A composite is allowed only if every nested command is, checked recursively; an empty
        // composite passes because all on an empty list is true.
        isAvailableForInteractive(it)
      }
      is ModEditOptions -> canShowDialog
      is ModShowConflicts -> canShowDialog
      is ModUpdateReferences -> true
      is ModUpdateSystemOptions -> false
    }
  }

  override fun executeInBatch(context: ActionContext, command: ModCommand): ModCommandExecutor.BatchExecutionResult {
    // No editor is passed here, so the guest check uses the current client.
    if (isGuest() && !isAvailableForBatch(command)) return super.executeInBatch(context, commandIsNotAvailable)
    return super.executeInBatch(context, command)
  }

  private fun isAvailableForBatch(command: ModCommand): Boolean {
    return when (command) {
      is ModChooseAction -> true
      is ModCopyToClipboard -> true
      is ModCreateFile -> true
      is ModDeleteFile -> true
      is ModDisplayMessage -> true
      is ModHighlight -> true
      is ModMoveFile -> true
      is ModNavigate -> true
      is ModNothing -> true
      is ModOpenUrl -> true
      is ModStartRename -> true
      is ModStartTemplate -> true
      is ModUpdateFileText -> true
      is ModCompositeCommand -> command.commands().all {
        isAvailableForBatch(it)
      }
      is ModEditOptions -> true
      is ModShowConflicts -> true
      is ModUpdateReferences -> true
      is ModUpdateSystemOptions -> false
    }
  }

  // Uses the editor's client when known, otherwise the current client
  private fun isGuest(editor: Editor? = null): Boolean {
    // The editor's client takes precedence over the current one, so the decision follows the
    // client the editor belongs to.
    val clientId = editor?.let { ClientEditorManager.getClientId(it) } ?: ClientId.current
    // A missing session counts as not a guest, so the command runs without filtering.
    return ClientSessionsManager.getAppSession(clientId)?.isGuest == true
  }
}
