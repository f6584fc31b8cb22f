package com.jetbrains.rdserver.ui.converters

import com.intellij.ide.ui.newItemPopup.NewItemSimplePopupPanel
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.custom.NewItemSimplePopupPanelConverter
import java.awt.Component
import java.awt.Container
import javax.swing.JComboBox
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent

/** Turns a Swing component of type [T] into a remote control. */
interface RdConverter<T> {
  fun convert(component: T, trackOptions: TrackOptions, lifetime: Lifetime): BeControl
}

/** Where a component is converted; size limits and borders depend on it. */
enum class BeConversionContext { LUX, SCROLL_PANE, TREE_GRID, POPUP }

/**
 * How a converted control stays in step with its component: with [track], changes on the client are written to the
 * component (between [beforeModelChange] and [afterModelChange], to [modelChangeComponentProvider]'s component when
 * given) and changes of the component are sent to the client.
 */
class TrackOptions(
  val session: ClientAppSession,
  track: Boolean = true,
  val lux: BeConversionContext? = null,
  val beforeModelChange: (() -> Unit)? = null,
  val afterModelChange: (() -> Unit)? = null,
  val modelChangeComponentProvider: (() -> Component?)? = null,
) {
  val modelChangeTrack: Boolean = track
  val componentChangeTrack: Boolean = track
}

/** Converts a component with the converter for its kind; containers become grids of their converted children. */
@Suppress("UNCHECKED_CAST")
fun Component.toBeModel(trackOptions: TrackOptions, lifetime: Lifetime): BeControl = when (this) {
  is NewItemSimplePopupPanel -> NewItemSimplePopupPanelConverter().convert(this, trackOptions, lifetime)
  is JLabel -> BeLabel(false).also { it.text.value = text ?: "" }
  is JTextComponent -> convertText(this, trackOptions, lifetime)
  is JList<*> -> convertList(this as JList<Any?>, trackOptions, lifetime)
  is JComboBox<*> -> JComboBoxConverter<Any?>().convert(this as JComboBox<Any?>, trackOptions, lifetime)
  is Container -> BeGrid(true, components.filter { it.isVisible }.map { it.toBeModel(trackOptions, lifetime) })
  else -> BeLabel(false)
}

@JvmName("convertToBeModel")
fun toBeModel(component: Component, trackOptions: TrackOptions, lifetime: Lifetime): BeControl = component.toBeModel(trackOptions, lifetime)

private fun convertText(component: JTextComponent, trackOptions: TrackOptions, lifetime: Lifetime): BeTextBox {
  val box = BeTextBox()
  box.text.value = component.text
  if (trackOptions.modelChangeTrack) box.text.change.advise(lifetime) { if (component.text != it) component.text = it }
  if (trackOptions.componentChangeTrack) {
    val listener = object : DocumentListener {
      override fun insertUpdate(e: DocumentEvent) { box.text.value = component.text }
      override fun removeUpdate(e: DocumentEvent) { box.text.value = component.text }
      override fun changedUpdate(e: DocumentEvent) {}
    }
    lifetime.bracketIfAlive({ component.document.addDocumentListener(listener) }, { component.document.removeDocumentListener(listener) })
  }
  return box
}

private fun convertList(list: JList<Any?>, trackOptions: TrackOptions, lifetime: Lifetime): BeTreeGrid {
  val grid = BeTreeGrid()
  for (i in 0 until list.model.size) {
    val rendered = list.cellRenderer.getListCellRendererComponent(list, list.model.getElementAt(i), i, false, false)
    val line = BeTreeGridLine(rendered.toBeModel(TrackOptions(trackOptions.session, false), lifetime))
    line.isSelected.value = list.selectedIndex == i
    if (trackOptions.modelChangeTrack) line.isSelected.change.advise(lifetime) { if (it) list.selectedIndex = i }
    grid.fakeRoot.lines.add(line)
  }
  return grid
}
