// Stand-in for the remote-UI DSL (com.jetbrains.rd.ui.bedsl.dsl; the maker's, not fetched): builders of controls
// and of their layout decoration.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeBorder
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeDecorated
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import java.awt.Dimension

class VerticalGridBuilder {
  internal val rows = ArrayList<BeControl>()
  fun row(content: () -> BeControl) { rows.add(content()) }
}

fun verticalGrid(build: VerticalGridBuilder.() -> Unit): BeGrid = BeGrid(true, VerticalGridBuilder().apply(build).rows)

fun label(text: String): BeLabel = BeLabel(false).also { it.text.value = text }

/** A combo box over [items]; a choice on the client calls [onSelect]; [presenter] shows an item. */
@Suppress("UNUSED_PARAMETER")
fun combobox(lifetime: Lifetime, items: List<BeControl>, selected: BeControl?, id: String,
             onSelect: (BeControl) -> Unit, presenter: (BeControl) -> BeControl): BeComboBox {
  // The id argument is ignored here, so the box gets no control id, unlike the DSL's combobox,
  // which sets that id on the control it builds.
  val box = BeComboBox(Property(selected))
  box.items.addAll(items.map(presenter))
  box.selected.change.advise(lifetime) { if (it != null) onSelect(it) }
  return box
}

private fun BeControl.decorated(): BeDecorated = this as? BeDecorated ?: BeDecorated(this)

fun BeControl.withBorder(border: BeBorder): BeControl = decorated().also { it.border = border }
fun BeControl.withMargin(margin: BeMargin): BeControl = decorated().also { it.margin = margin }
fun BeControl.withPreferredSize(width: Int, height: Int): BeControl = decorated().also { it.preferredSize = Dimension(width, height) }
fun BeControl.withMinSize(width: Int, height: Int): BeControl = decorated().also { it.minSize = Dimension(width, height) }
fun BeControl.withMaxSize(width: Int, height: Int): BeControl = decorated().also { it.maxSize = Dimension(width, height) }

fun horizontalGrid(build: VerticalGridBuilder.() -> Unit): BeGrid = BeGrid(false, VerticalGridBuilder().apply(build).rows)

fun BeGrid.setElement(element: BeControl) = setElement(element)

/** A text box that edits [property] both ways while [lifetime] lasts. */
fun textBox(property: com.jetbrains.rd.util.reactive.IProperty<String>, lifetime: Lifetime): com.jetbrains.ide.model.uiautomation.BeTextBox =
  com.jetbrains.ide.model.uiautomation.BeTextBox().also { box ->
    property.advise(lifetime) { box.text.value = it }
    box.text.change.advise(lifetime) { property.value = it }
  }

/** An icon that shows [icon]'s value while [lifetime] lasts. */
fun icon(lifetime: Lifetime, icon: com.jetbrains.rd.util.reactive.IPropertyView<javax.swing.Icon?>): com.jetbrains.ide.model.uiautomation.BeIcon =
  com.jetbrains.ide.model.uiautomation.BeIcon().also { control -> icon.advise(lifetime) { control.icon.value = it } }

fun richText(text: com.jetbrains.ide.model.uiautomation.RichText): com.jetbrains.ide.model.uiautomation.BeRichText =
  com.jetbrains.ide.model.uiautomation.BeRichText().also { it.text.value = text }

/** Validates the box's text with [rule] on every change while [lifetime] lasts. */
fun com.jetbrains.ide.model.uiautomation.BeTextBox.withValidationRule(
  lifetime: Lifetime, rule: (String) -> com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult,
): com.jetbrains.ide.model.uiautomation.BeTextBox = also { box ->
  box.text.advise(lifetime) { box.validationResult.value = com.jetbrains.ide.model.uiautomation.ValidationResult(rule(it).states) }
}
