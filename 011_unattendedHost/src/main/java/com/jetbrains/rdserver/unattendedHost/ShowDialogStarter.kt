package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.project.ProjectManager

/** Shows a dialog of the running host chosen by name: `<id> <dialog name>`, sent from a second command line. */
class ShowDialogStarter : ModernApplicationStarter() {
  override suspend fun start(args: List<String>) {
    val result = processExternalCommandLine(args, null)
    check(result.exitCode == 0) { result.message ?: "Dialog ${args.getOrNull(1)} failed" }
  }

  override fun canProcessExternalCommandLine(): Boolean = true

  override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult =
    ShowDialogStarterProcessExternalCommandLine(args.getOrNull(1), this).execute()

  /** Performs the action registered under [actionId] for the default project. */
  fun invokeAction(actionId: String) {
    val action = ActionManager.getInstance().getAction(actionId) ?: error("No action $actionId")
    action.actionPerformed(AnActionEvent(ProjectManager.getInstance().defaultProject))
  }
}
