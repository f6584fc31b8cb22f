// Stand-in for the remote-UI DSL (com.jetbrains.rd.ui.bedsl.dsl; the maker's, not fetched): grids whose rows span
// cells, panels, check boxes, bound labels and combo boxes, only what this project builds.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeCheckBox
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeScrollablePanel
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.BeStyled
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property

/** Rows of cells: [newRowChild] starts a row, [existingRowChild] adds a cell to the current one. */
class SpanGridBuilder {
  internal val rows = ArrayList<ArrayList<BeControl>>()

  fun newRowChild(content: () -> BeControl) {
    rows.add(arrayListOf(content()))
  }

  fun existingRowChild(sizing: BeSizingType = BeSizingType.Fit, content: () -> BeControl) {
    val cell = content()
    rows.last().add(if (sizing == BeSizingType.Fit) cell else BeStyled(cell, null, sizing))
  }
}

fun verticalGrid(id: String, build: SpanGridBuilder.() -> Unit): BeGrid =
  BeGrid(true, SpanGridBuilder().apply(build).rows.map { BeGrid(false, it) }).also { it.controlId.value = id }

fun scrollablePanel(id: String?, policy: BeScrollbarPolicy, content: () -> BeControl): BeControl =
  BeScrollablePanel(content(), policy).also { if (id != null) it.controlId.value = id }

/** A check box that edits [property] both ways while [lifetime] lasts. */
fun checkbox(text: String, property: IProperty<Boolean>, lifetime: Lifetime): BeCheckBox = BeCheckBox(text).also { box ->
  property.advise(lifetime) { box.isChecked.value = it }
  box.isChecked.change.advise(lifetime) { property.value = it }
}

/** A combo box over [items] that edits [property] both ways; [presenter] shows an item. */
fun <T> combobox(property: IProperty<T>, lifetime: Lifetime, items: List<T>, presenter: (T) -> BeControl): BeComboBox {
  val shown = items.map(presenter)
  val box = BeComboBox(Property(shown.getOrNull(items.indexOf(property.value))))
  box.items.addAll(shown)
  property.advise(lifetime) { box.selected.value = shown.getOrNull(items.indexOf(it)) }
  box.selected.change.advise(lifetime) { control -> shown.indexOf(control).takeIf { it >= 0 }?.let { property.value = items[it] } }
  return box
}

/** A label that shows [property] while [lifetime] lasts. */
fun label(property: IPropertyView<String>, lifetime: Lifetime): BeLabel =
  BeLabel(false).also { label -> property.advise(lifetime) { label.text.value = it } }

fun BeControl.withCustomTextStyle(style: BeFontStyle): BeControl = BeStyled(this, style, null)

fun BeControl.withMargin(left: Int, top: Int = 0, right: Int = 0, bottom: Int = 0): BeControl =
  withMargin(BeMargin(left, top, right, bottom))

fun BeControl.withMinSize(width: Int): BeControl = withMinSize(width, -1)

fun BeControl.withMaxSize(width: Int): BeControl = withMaxSize(width, -1)
