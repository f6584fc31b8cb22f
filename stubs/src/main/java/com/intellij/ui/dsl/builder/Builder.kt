// Stand-in for the IDE's Kotlin UI DSL (host API, not fetched): rows of real Swing components in a DialogPanel, with
// values bound to properties (read on reset, written on apply) and checks run before apply.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import java.awt.Color
import java.awt.FlowLayout
import java.awt.event.ActionEvent
import javax.swing.AbstractButton
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.ButtonGroup
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JRadioButton
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import kotlin.reflect.KMutableProperty0

enum class AlignX { LEFT, CENTER, RIGHT, FILL }
enum class RightGap { SMALL, COLUMNS }
enum class TopGap { NONE, SMALL, MEDIUM }

open class IntelliJSpacingConfiguration {
  open val verticalComponentGap: Int = 6
}

class MutableProperty<T>(val get: () -> T, val set: (T) -> Unit)

fun <T> KMutableProperty0<T>.toMutableProperty(): MutableProperty<T> = MutableProperty({ get() }, { set(it) })

/** A null from the component leaves the value as it was. */
fun <T : Any> MutableProperty<T>.toNullableProperty(): MutableProperty<T?> = MutableProperty({ get() }, { if (it != null) set(it) })

/** Builds a form; its fields take their bound values at once. */
fun panel(init: Panel.() -> Unit): DialogPanel =
  DialogPanel().also { Panel(it, it, null).init(); it.reset() }

class Panel internal constructor(private val form: DialogPanel, private val container: JPanel, internal val group: ButtonsGroup?) {
  init {
    container.layout = BoxLayout(container, BoxLayout.Y_AXIS)
  }

  fun row(label: String? = null, init: Row.() -> Unit): Row {
    val rowPanel = JPanel(FlowLayout(FlowLayout.LEFT, 4, 2)).also { it.alignmentX = 0f }
    container.add(rowPanel)
    return Row(form, rowPanel, group).also { row -> label?.let { row.label(it) }; row.init() }
  }

  fun panel(init: Panel.() -> Unit): Panel {
    val nested = JPanel().also { it.alignmentX = 0f }
    container.add(nested)
    return Panel(form, nested, group).also(init)
  }

  /**
   * Only the vertical gap is used, as an empty top border that replaces any border the container
   * had; the IDE's DSL applies the whole configuration to the rows built in init.
   */
  fun customizeSpacingConfiguration(configuration: IntelliJSpacingConfiguration, init: Panel.() -> Unit) {
    (container.layout as? BoxLayout)?.let { container.border = BorderFactory.createEmptyBorder(configuration.verticalComponentGap, 0, 0, 0) }
    init()
  }

  fun buttonsGroup(title: String? = null, init: Panel.() -> Unit): ButtonsGroup {
    val group = ButtonsGroup(form)
    val nested = JPanel().also { it.alignmentX = 0f }
    if (!title.isNullOrEmpty()) nested.border = BorderFactory.createTitledBorder(title)
    container.add(nested)
    Panel(form, nested, group).init()
    return group
  }
}

/** Radio buttons of one choice, each standing for a value. */
class ButtonsGroup internal constructor(private val form: DialogPanel) {
  private val swingGroup = ButtonGroup()
  internal val buttons = mutableListOf<Pair<AbstractButton, Any?>>()

  internal fun add(button: AbstractButton, value: Any?) {
    swingGroup.add(button)
    buttons.add(button to value)
  }

  fun <T> bind(property: MutableProperty<T>, type: Class<T>): ButtonsGroup {
    form.registerReset { buttons.firstOrNull { it.second == property.get() }?.first?.isSelected = true }
    form.registerApply { buttons.firstOrNull { it.first.isSelected }?.let { property.set(type.cast(it.second)) } }
    return this
  }
}

class Row internal constructor(private val form: DialogPanel, private val container: JPanel, private val group: ButtonsGroup?) {
  private fun <T : JComponent> cell(component: T): Cell<T> = Cell(component, form).also { container.add(component) }

  fun label(text: String): Cell<JLabel> = cell(JLabel(text))

  fun comment(text: String): Cell<JLabel> = cell(JLabel(text).apply { foreground = Color.GRAY })

  fun icon(icon: Icon): Cell<JLabel> = cell(JLabel(icon))

  fun radioButton(text: String, value: Any? = null): Cell<JRadioButton> =
    cell(JRadioButton(text)).also { group?.add(it.component, value) }

  fun textFieldWithBrowseButton(browseDialogTitle: String? = null): Cell<TextFieldWithBrowseButton> =
    cell(TextFieldWithBrowseButton(browseDialogTitle))

  fun <T> comboBox(items: Collection<T>): Cell<JComboBox<T>> =
    cell(JComboBox<T>().apply { items.forEach { addItem(it) } })

  /**
   * A flat button with a fixed blue text, where the IDE's DSL gives a cell of its own link
   * component.
   */
  fun link(text: String, action: (ActionEvent) -> Unit): Cell<JButton> =
    cell(JButton(text).apply { isBorderPainted = false; isContentAreaFilled = false; foreground = Color(0x2470B3); addActionListener(action) })

  fun topGap(gap: TopGap): Row {
    if (gap != TopGap.NONE) container.border = BorderFactory.createEmptyBorder(if (gap == TopGap.SMALL) 6 else 12, 0, 0, 0)
    return this
  }
}

class Cell<out T : JComponent> internal constructor(val component: T, internal val form: DialogPanel) {
  /**
   * Both gap and align ignore their argument here, so right gaps and alignment never change the
   * layout, unlike the IDE's DSL.
   */
  fun gap(gap: RightGap): Cell<T> = this

  fun align(align: AlignX): Cell<T> = this

  fun applyToComponent(task: T.() -> Unit): Cell<T> = also { component.task() }

  /** Calls [listener] when the user changes the component's value. */
  fun onChanged(listener: (T) -> Unit): Cell<T> {
    // Only text fields with a browse button, buttons and combo boxes get a listener here; for any
    // other component the callback never runs.
    when (val c: JComponent = component) {
      is TextFieldWithBrowseButton -> c.textField.document.addDocumentListener(object : DocumentListener {
        override fun insertUpdate(e: DocumentEvent) = listener(component)
        override fun removeUpdate(e: DocumentEvent) = listener(component)
        override fun changedUpdate(e: DocumentEvent) = listener(component)
      })
      is AbstractButton -> c.addActionListener { listener(component) }
      is JComboBox<*> -> c.addActionListener { listener(component) }
    }
    return this
  }

  fun validationOnApply(check: (T) -> ValidationInfo?): Cell<T> = also { form.registerValidation { check(component) } }
}

fun <T : TextFieldWithBrowseButton> Cell<T>.bindText(property: MutableProperty<String>): Cell<T> = also {
  form.registerReset { component.text = property.get() }
  form.registerApply { property.set(component.text) }
}

fun <T, C : JComboBox<T>> Cell<C>.bindItem(property: MutableProperty<T?>): Cell<C> = also {
  form.registerReset { component.selectedItem = property.get() }
  @Suppress("UNCHECKED_CAST")
  form.registerApply { property.set(component.selectedItem as T?) }
}

fun <T : AbstractButton> Cell<T>.selected(value: Boolean): Cell<T> = also { component.isSelected = value }
