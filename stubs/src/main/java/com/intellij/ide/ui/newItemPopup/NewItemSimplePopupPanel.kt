// Stand-in for the IDE's "new item" popup panel (host API, not fetched): a name field over a list of choices;
// the apply action creates the chosen item.
package com.intellij.ide.ui.newItemPopup

import com.intellij.util.Consumer
import java.awt.BorderLayout
import java.awt.event.InputEvent
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JTextField

open class NewItemSimplePopupPanel(items: List<Any>) : JPanel(BorderLayout()) {
  val textField: JTextField = JTextField()
  val list: JList<Any> = JList(java.util.Vector(items))
  var applyAction: Consumer<InputEvent?> = Consumer { }

  init {
    add(textField, BorderLayout.NORTH)
    add(list, BorderLayout.CENTER)
  }
}
