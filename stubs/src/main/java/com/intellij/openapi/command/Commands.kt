// Stand-in for the IDE's command processor (host API, not fetched): the command running now, by name.
package com.intellij.openapi.command

enum class UndoConfirmationPolicy { DEFAULT, REQUEST_CONFIRMATION, DO_NOT_REQUEST_CONFIRMATION }

class CommandProcessor private constructor() {
  @Volatile var currentCommandName: String? = null
  @Volatile var isUndoTransparentActionInProgress: Boolean = false

  companion object {
    private val instance = CommandProcessor()
    @JvmStatic fun getInstance(): CommandProcessor = instance
  }
}
