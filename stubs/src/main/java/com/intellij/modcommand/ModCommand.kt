// Stand-in for the IDE's mod commands (host API, not fetched): the kinds of change a quick-fix can ask for, and
// the executor that carries them out.
package com.intellij.modcommand

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project

/**
 * Only the project is kept here, while the IDE's ActionContext also carries the file, caret
 * offset, selection and element the action works on.
 */
class ActionContext(val project: Project)

sealed interface ModCommand {
  companion object {
    @JvmStatic fun error(message: String): ModCommand = ModDisplayMessage(message, ModDisplayMessage.MessageKind.ERROR)
    @JvmStatic fun nop(): ModCommand = ModNothing
  }
}

class ModChooseAction(val title: String, val actions: List<ModCommand>) : ModCommand
class ModCopyToClipboard(val content: String) : ModCommand
class ModCreateFile(val path: String, val text: String) : ModCommand
class ModDeleteFile(val path: String) : ModCommand
class ModDisplayMessage(val messageText: String, val kind: MessageKind) : ModCommand {
  enum class MessageKind { INFORMATION, ERROR }
}
class ModHighlight(val path: String) : ModCommand
class ModMoveFile(val path: String, val targetPath: String) : ModCommand
class ModNavigate(val path: String, val offset: Int) : ModCommand
data object ModNothing : ModCommand
class ModOpenUrl(val url: String) : ModCommand
class ModStartRename(val path: String, val offset: Int) : ModCommand
class ModStartTemplate(val path: String) : ModCommand
class ModUpdateFileText(val path: String, val oldText: String, val newText: String) : ModCommand
class ModCompositeCommand(private val commands: List<ModCommand>) : ModCommand {
  fun commands(): List<ModCommand> = commands
}
class ModEditOptions(val title: String) : ModCommand
class ModShowConflicts(val conflicts: List<String>) : ModCommand
class ModUpdateReferences(val path: String) : ModCommand
class ModUpdateSystemOptions(val options: Map<String, Any?>) : ModCommand

interface ModCommandExecutor {
  interface BatchExecutionResult {
    val message: String? get() = null
  }

  enum class Result : BatchExecutionResult { SUCCESS, NOTHING }

  class ErrorResult(override val message: String) : BatchExecutionResult

  fun executeInteractively(context: ActionContext, command: ModCommand, editor: Editor?)

  fun executeInBatch(context: ActionContext, command: ModCommand): BatchExecutionResult
}
