/*
 * Tests the chooser popup that is built when a remote guest asks the popup factory for a list
 * chooser. The popup's control is a grid with the title label first and the list second. Choosing
 * an item calls the item callback and closes the popup, and listeners hear whether it closed by a
 * choice or by cancellation.
 */
package com.jetbrains.rdserver.ui.popup

import com.codeWithMe.test.connectClient
import com.intellij.codeWithMe.ClientId
import com.intellij.idea.HostApplication
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.PopupChooserBuilder
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.intellij.openapi.client.ClientType
import com.intellij.util.Consumer
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class BackendBePopupChooserBuilderTest {
  @Test
  fun `a chooser popup made for a remote client reaches the client as controls and reports the client's choice`() {
    HostApplication()
    val guest = connectClient("g", ClientType.GUEST)
    val chosen = ArrayList<String>()
    val builder = ClientId.withClientId(guest.clientId) { JBPopupFactory.getInstance().createPopupChooserBuilder(listOf("a", "b")) }
    builder.setTitle("Pick")
    builder.setItemChosenCallback(Consumer<String> { chosen.add(it) })
    val popup = builder.createPopup() as BackendBeAbstractPopup
    val grid = popup.control as BeGrid
    assertEquals("Pick", (grid.rows[0] as BeLabel).text.value)
    val list = grid.rows[1] as BeTreeGrid
    // Enter with nothing selected chooses nothing.
    list.customShortcuts[CommonShortcuts.ENTER]!!()
    assertEquals(emptyList<String>(), chosen)
    // Selecting the second line and double-clicking chooses "b", then the popup is no longer
    // visible.
    list.fakeRoot.lines[1].isSelected.value = true
    list.doubleClick!!()
    assertEquals(listOf("b"), chosen)
    assertFalse(popup.isVisible)
  }

  @Test
  fun `the popup's listeners are told it closed ok when an item is chosen, and not ok when it is cancelled`() {
    HostApplication()
    val guest = connectClient("g", ClientType.GUEST)
    val closed = ArrayList<Boolean>()
    // Builds a fresh one-item popup on each call; every popup's listener appends to the shared
    // closed list.
    fun popup(): BackendBeAbstractPopup {
      val builder = ClientId.withClientId(guest.clientId) { JBPopupFactory.getInstance().createPopupChooserBuilder(listOf("a")) }
      (builder as PopupChooserBuilder<String>).addListener(object : JBPopupListener {
        override fun onClosed(popup: JBPopup, ok: Boolean) { closed.add(ok) }
      })
      return builder.createPopup() as BackendBeAbstractPopup
    }
    val list = popup().control as BeTreeGrid
    list.fakeRoot.lines[0].isSelected.value = true
    // Enter on a selected line closes the first popup with ok true; cancelling the second adds
    // false, giving [true, false].
    list.customShortcuts[CommonShortcuts.ENTER]!!()
    popup().cancel()
    assertEquals(listOf(true, false), closed)
  }
}
