// Stand-in for the IDE's editor implementation (host API, not fetched): an editor of some kind, its Swing
// component in a scroll pane, its caret and selection; painting can be suppressed.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.util.UserDataHolderBase
import javax.swing.JComponent
import javax.swing.JScrollPane

class EditorImpl(override val document: Document = Document(""), val editorKind: EditorKind = EditorKind.MAIN_EDITOR) :
  UserDataHolderBase(), Editor {
  val contentComponent: EditorComponentImpl = EditorComponentImpl(this)
  val scrollPane: JScrollPane = JScrollPane(contentComponent)
  val component: JComponent get() = scrollPane
  val caretModel: CaretModel = CaretModel()
  val selectionModel: SelectionModel = SelectionModel()
  var isPaintingSuppressed: Boolean = false
    private set

  fun suppressPainting(suppress: Boolean) {
    isPaintingSuppressed = suppress
  }

  class CaretModel {
    var offset: Int = 0
  }

  class SelectionModel {
    var selectionStart: Int = 0
      private set
    var selectionEnd: Int = 0
      private set

    fun setSelection(startOffset: Int, endOffset: Int) {
      selectionStart = startOffset
      selectionEnd = endOffset
    }
  }
}

class EditorComponentImpl(val editor: EditorImpl) : JComponent()
