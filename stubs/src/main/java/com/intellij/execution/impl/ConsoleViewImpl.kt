// Stand-in for the IDE's console view (host API, not fetched): a console shown in an editor.
package com.intellij.execution.impl

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import javax.swing.JPanel

open class ConsoleViewImpl : JPanel() {
  val editor: Editor? = EditorImpl()
}
