// Stand-in for the IDE's language console (host API, not fetched): a console with an output editor and an input
// editor.
package com.intellij.execution.console

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import javax.swing.JPanel

class LanguageConsoleImpl : JPanel() {
  val editor: Editor = EditorImpl()
  val consoleEditor: Editor = EditorImpl()
}
