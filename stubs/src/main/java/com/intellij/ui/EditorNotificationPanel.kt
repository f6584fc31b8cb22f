// Stand-in for the IDE's notification banner (host API, not fetched): a coloured panel with a text and a close link.
package com.intellij.ui

import java.awt.BorderLayout
import java.awt.Color
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel

open class EditorNotificationPanel(background: Color?) : JPanel(BorderLayout()) {
  private val label = JLabel()
  private val close = JButton("\u00d7")

  init {
    background?.let { this.background = it }
    add(label, BorderLayout.CENTER)
    add(close, BorderLayout.EAST)
  }

  var text: String
    get() = label.text
    set(value) { label.text = value }

  fun setCloseAction(action: () -> Unit) = close.addActionListener { action() }

  /** A banner's kind. */
  enum class Status { Info, Error }
}
