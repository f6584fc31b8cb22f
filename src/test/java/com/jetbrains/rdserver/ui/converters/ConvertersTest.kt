/*
 * Tests how Swing components are turned into Be model controls for a session, and how a named
 * client property is tracked. The new-item popup panel becomes a grid holding a text box over a
 * list, or a text box alone when there are no items, or a label when even the text field is gone.
 * The shared TrackOptions is built once from the local application session and is passed to every
 * conversion and tracker.
 */
package com.jetbrains.rdserver.ui.converters

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.codeWithMe.ClientId
import com.intellij.ide.ui.newItemPopup.NewItemSimplePopupPanel
import com.intellij.idea.HostApplication
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.util.Consumer
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.Insets
import javax.swing.JComboBox

class ConvertersTest {
  /**
   * HostApplication is created first, inside run, because looking up the local app session needs a
   * running application; the !! fails if there is no session.
   */
  private val options = run { HostApplication(); TrackOptions(ClientSessionsManager.getAppSession(ClientId.localId)!!) }

  @Test
  fun `new-item popup becomes a text box over a list that up and down walk round`() {
    val panel = NewItemSimplePopupPanel(listOf("a", "b", "c"))
    panel.list.selectedIndex = 0
    var applied = 0
    panel.applyAction = Consumer { applied++ }
    val grid = toBeModel(panel, options, Lifetime.Eternal) as BeGrid
    val editor = grid.rows[0] as BeTextBox
    val lines = (grid.rows[1] as BeTreeGrid).fakeRoot.lines
    // Moving up from index 0 wraps round to the last item, 2, and only the third line shows as
    // selected.
    editor.customShortcuts[CommonShortcuts.getMoveUp()]!!()
    assertEquals(listOf(false, false, true), lines.map { it.isSelected.value })
    assertEquals(2, panel.list.selectedIndex)
    // Moving down from 2 wraps back to 0.
    editor.customShortcuts[CommonShortcuts.getMoveDown()]!!()
    assertEquals(0, panel.list.selectedIndex)
    // Enter in the text box and a double-click on the list each run applyAction once, so applied
    // ends at 2.
    editor.customShortcuts[CommonShortcuts.ENTER]!!()
    grid.rows[1].doubleClick!!()
    assertEquals(2, applied)
  }

  @Test
  fun `new-item popup shows a list of one item, and with none is the text box alone`() {
    // Even a one-item list keeps the grid layout, while an empty list leaves only the text box.
    assertTrue(toBeModel(NewItemSimplePopupPanel(listOf("a")), options, Lifetime.Eternal) is BeGrid)
    assertTrue(toBeModel(NewItemSimplePopupPanel(emptyList()), options, Lifetime.Eternal) is BeTextBox)
    val empty = NewItemSimplePopupPanel(emptyList())
    empty.remove(empty.textField)
    // With no items and the text field removed, the converter falls back to a label reading "No
    // items".
    assertEquals("No items", (toBeModel(empty, options, Lifetime.Eternal) as BeLabel).text.value)
  }

  @Test
  fun `a combo box reaches its converter, which stops at the hidden string tables`() {
    assertStopsAtHiddenStrings(JComboBoxConverter::class.java) { toBeModel(JComboBox(arrayOf("a")), options, Lifetime.Eternal) }
    // Inside with(ComponentConverterUtil), isEmpty resolves to the util's extension on Insets,
    // which reaches its hidden strings.
    assertStopsAtHiddenStrings(ComponentConverterUtil::class.java) { with(ComponentConverterUtil) { Insets(0, 0, 0, 0).isEmpty() } }
  }

  @Test
  fun `a named client property reaches the control now and on each change while tracked`() {
    val box = JComboBox<String>()
    // Set before tracking starts, so the tracker must deliver "error" at once.
    box.putClientProperty("JComponent.outline", "error")
    val seen = ArrayList<String?>()
    val lifetime = Lifetime.Eternal.createNested()
    ComponentPropertiesTrackerUtil.trackComponentNamedProperty(box, "JComponent.outline", options, lifetime) { seen += it }
    // While the lifetime is alive, this change is delivered as null.
    box.putClientProperty("JComponent.outline", null)
    lifetime.terminate()
    // After terminate, the first tracker ignores this change; "warning" is seen only because the
    // second tracker reports the current value when it starts.
    box.putClientProperty("JComponent.outline", "warning")
    // With the flag false, the tracker reports the current value but not the later change to
    // "error", so seen ends as error, null, warning.
    ComponentPropertiesTrackerUtil.trackComponentNamedProperty(box, "JComponent.outline", TrackOptions(options.session, false), Lifetime.Eternal) { seen += it }
    box.putClientProperty("JComponent.outline", "error")
    assertEquals(listOf("error", null, "warning"), seen)
  }
}
