package com.jetbrains.rdserver.ui.converters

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
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ConvertersTest {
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
    editor.customShortcuts[CommonShortcuts.getMoveUp()]!!()
    assertEquals(listOf(false, false, true), lines.map { it.isSelected.value })
    assertEquals(2, panel.list.selectedIndex)
    editor.customShortcuts[CommonShortcuts.getMoveDown()]!!()
    assertEquals(0, panel.list.selectedIndex)
    editor.customShortcuts[CommonShortcuts.ENTER]!!()
    grid.rows[1].doubleClick!!()
    assertEquals(2, applied)
  }

  @Test
  fun `new-item popup with one item or none is the text box alone`() {
    assertTrue(toBeModel(NewItemSimplePopupPanel(listOf("a")), options, Lifetime.Eternal) is BeTextBox)
    val empty = NewItemSimplePopupPanel(emptyList())
    empty.remove(empty.textField)
    assertEquals("No items", (toBeModel(empty, options, Lifetime.Eternal) as BeLabel).text.value)
  }
}
