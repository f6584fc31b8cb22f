// Stand-in for the IDE's dialogs (host API, not fetched): a validated form panel, a file field with a browse button,
// and a dialog built from a centre panel and OK/Cancel, shown modally (0 for OK, 1 for Cancel).
package com.intellij.openapi.ui

import java.awt.BorderLayout
import java.awt.Component
import java.awt.Container
import java.awt.FlowLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JFileChooser
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JTextField

class ValidationInfo(val message: String)

/** A form: what its fields write back on apply, and what they check first. */
class DialogPanel : JPanel() {
  internal val applyCallbacks = mutableListOf<() -> Unit>()
  internal val resetCallbacks = mutableListOf<() -> Unit>()
  internal val validations = mutableListOf<() -> ValidationInfo?>()

  fun registerApply(callback: () -> Unit) { applyCallbacks.add(callback) }
  fun registerReset(callback: () -> Unit) { resetCallbacks.add(callback) }
  fun registerValidation(check: () -> ValidationInfo?) { validations.add(check) }

  fun apply() = applyCallbacks.forEach { it() }
  fun reset() = resetCallbacks.forEach { it() }
  fun validateAll(): List<ValidationInfo> = validations.mapNotNull { it() }
}

class TextFieldWithBrowseButton(private val browseTitle: String? = null) : JPanel(BorderLayout()) {
  val textField = JTextField(20)
  var text: String
    get() = textField.text
    set(value) { textField.text = value }

  init {
    add(textField, BorderLayout.CENTER)
    add(JButton("...").apply {
      // The button opens a Swing file chooser by itself, unlike the IDE's field, whose button does
      // nothing until a browse listener is added.
      addActionListener {
        val chooser = JFileChooser().apply { dialogTitle = browseTitle; isFileHidingEnabled = false }
        if (chooser.showOpenDialog(this@TextFieldWithBrowseButton) == JFileChooser.APPROVE_OPTION) text = chooser.selectedFile.path
      }
    }, BorderLayout.EAST)
  }
}

open class DialogBuilder {
  class ActionDescriptor internal constructor(internal val button: JButton) {
    fun setText(text: String) { button.text = text }
  }

  private var center: JComponent? = null
  private var title: String? = null
  private val okButton = JButton("OK")
  private val cancelButton = JButton("Cancel")
  private val buttons = mutableListOf<JButton>()

  fun setCenterPanel(panel: JComponent) { center = panel }
  fun setTitle(title: String?) { this.title = title }
  fun addOkAction(): ActionDescriptor = ActionDescriptor(okButton).also { buttons.add(okButton) }
  fun addCancelAction(): ActionDescriptor = ActionDescriptor(cancelButton).also { buttons.add(cancelButton) }

  /** Shows the dialog modally; OK first checks the forms inside it. */
  fun show(): Int {
    var exitCode = 1
    val dialog = JDialog(null as java.awt.Frame?, title, true)
    okButton.addActionListener {
      val error = forms(center).flatMap { it.validateAll() }.firstOrNull()
      if (error != null) JOptionPane.showMessageDialog(dialog, error.message) else { exitCode = 0; dialog.dispose() }
    }
    cancelButton.addActionListener { dialog.dispose() }
    dialog.contentPane.add(center ?: JPanel(), BorderLayout.CENTER)
    dialog.contentPane.add(JPanel(FlowLayout(FlowLayout.RIGHT)).also { row -> buttons.forEach { row.add(it) } }, BorderLayout.SOUTH)
    dialog.pack()
    dialog.setLocationRelativeTo(null)
    dialog.isVisible = true
    return exitCode
  }

  private fun forms(c: Component?): List<DialogPanel> =
    if (c is DialogPanel) listOf(c) else (c as? Container)?.components?.flatMap { forms(it) }.orEmpty()
}
