/*
 * Wraps one chooser (a table, list or tree) for a client popup. createContent converts it with
 * tracking on, so the client's selection is written back into the Swing component, and for a list
 * it also reports each newly selected item to itemSelectedCallback. choose later reads the Swing
 * selection, so it sees what the client picked and passes it to the chosen callbacks.
 */
package com.jetbrains.rdserver.ui.popup.settings

import com.intellij.openapi.client.ClientAppSession
import com.intellij.util.Consumer
import com.intellij.util.Function
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import java.awt.Font
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JTable
import javax.swing.JTree

/** The chooser of a client popup: its items as a remote list, and what happens when the client chooses. */
class BeListPopupContentProvider<T> private constructor(private val chooser: JComponent) {
  constructor(table: JTable) : this(table as JComponent)
  constructor(list: JList<T>) : this(list as JComponent)
  constructor(tree: JTree) : this(tree as JComponent)

  /**
   * These three callbacks are set only through the setters below; choose runs them in this order:
   * single item, then set, then runnable.
   */
  private var itemChosen: Consumer<in T>? = null
  private var itemsChosen: Consumer<in MutableSet<out T>>? = null
  private var itemChosenRunnable: Runnable? = null
  var namerForFiltering: Function<in T, String>? = null
  var filterAlwaysVisible: Boolean = false
  var autoSelectIfEmpty: Boolean = false
  var shouldScrollToPreselectedValue: Boolean = false
  var itemSelectedCallback: Consumer<in T>? = null
  var font: Font? = null
  var closeOnEnter: Boolean = true
  var autoselectOnMove: Boolean = true

  fun setItemChosenCallBack(callback: Consumer<in T>) { itemChosen = callback }
  fun setItemsChosenCallBack(callback: Consumer<in MutableSet<out T>>) { itemsChosen = callback }
  fun setItemChosenRunnable(runnable: Runnable) { itemChosenRunnable = runnable }

  /** A chooser takes the keyboard focus; a filterable one shows its filter. */
  fun modifySettings(settings: BePopupSettings) {
    settings.requestFocus = true
  }

  /** The chooser as a remote control; the client's selection is written back to it. */
  fun createContent(session: ClientAppSession, lifetime: Lifetime): BeControl {
    val control = chooser.toBeModel(TrackOptions(session), lifetime)
    // Only a JList converts to a BeTreeGrid, since tables and trees are containers and become
    // plain grids. So only a list's lines get this hook, and line i matches model index i.
    if (control is BeTreeGrid) control.fakeRoot.lines.forEachIndexed { i, line ->
      line.isSelected.change.advise(lifetime) { selected -> if (selected) selectedItem(i)?.let { itemSelectedCallback?.consume(it) } }
    }
    return control
  }

  @Suppress("UNCHECKED_CAST")
  private fun selectedItem(index: Int): T? = (chooser as? JList<T>)?.model?.takeIf { index < it.size }?.getElementAt(index)

  /** The client chose the selected items; returns whether the popup closes. */
  @Suppress("UNCHECKED_CAST")
  fun choose(): Boolean {
    // A table gives the value in column 0 of each selected row.
    val selected: List<T> = when (chooser) {
      is JList<*> -> (chooser as JList<T>).selectedValuesList
      is JTree -> chooser.selectionPaths?.map { it.lastPathComponent as T }.orEmpty()
      is JTable -> chooser.selectedRows.map { chooser.getValueAt(it, 0) as T }
      else -> emptyList()
    }
    // With nothing selected, no callback runs and the popup stays open.
    if (selected.isEmpty()) return false
    // For a selection [b, d], itemChosen gets only b, while itemsChosen gets {b, d}.
    itemChosen?.consume(selected.first())
    itemsChosen?.consume(selected.toMutableSet())
    itemChosenRunnable?.run()
    // After the callbacks have run, false keeps the popup open.
    return closeOnEnter
  }
}
