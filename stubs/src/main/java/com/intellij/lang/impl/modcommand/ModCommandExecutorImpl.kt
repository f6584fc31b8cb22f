// Stand-in for the IDE's mod-command executor (host API, not fetched): carries out file changes on disk and
// reports messages; an error message ends a batch with that error.
package com.intellij.lang.impl.modcommand

import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModCommandExecutor
import com.intellij.modcommand.ModCompositeCommand
import com.intellij.modcommand.ModCreateFile
import com.intellij.modcommand.ModDeleteFile
import com.intellij.modcommand.ModDisplayMessage
import com.intellij.modcommand.ModNothing
import com.intellij.modcommand.ModUpdateFileText
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import java.nio.file.Files
import java.nio.file.Path

open class ModCommandExecutorImpl : ModCommandExecutor {
  override fun executeInteractively(context: ActionContext, command: ModCommand, editor: Editor?) {
    val result = executeInBatch(context, command)
    result.message?.let { LOG.warn(it) }
  }

  override fun executeInBatch(context: ActionContext, command: ModCommand): ModCommandExecutor.BatchExecutionResult {
    // Only no-op, composite, message, update, create and delete commands act here; every other
    // kind, such as navigate, rename or clipboard copy, does nothing and still gives SUCCESS,
    // unlike the IDE, which carries them out.
    when (command) {
      is ModNothing -> return ModCommandExecutor.Result.NOTHING
      is ModCompositeCommand -> for (c in command.commands()) {
        val r = executeInBatch(context, c)
        if (r is ModCommandExecutor.ErrorResult) return r
      }
      is ModDisplayMessage -> if (command.kind == ModDisplayMessage.MessageKind.ERROR) return ModCommandExecutor.ErrorResult(command.messageText)
      is ModUpdateFileText -> Files.writeString(Path.of(command.path), command.newText)
      is ModCreateFile -> Files.writeString(Path.of(command.path), command.text)
      is ModDeleteFile -> Files.deleteIfExists(Path.of(command.path))
      else -> {}
    }
    return ModCommandExecutor.Result.SUCCESS
  }

  private companion object {
    val LOG = Logger.getInstance(ModCommandExecutorImpl::class.java)
  }
}
