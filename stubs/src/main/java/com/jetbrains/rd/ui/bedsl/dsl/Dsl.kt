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
