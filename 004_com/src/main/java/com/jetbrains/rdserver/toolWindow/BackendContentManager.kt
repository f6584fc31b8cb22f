/*
 * Keeps the tabs of a client's tool window in a list and shows only the selected tab's component
 * in a panel. Adding a tab selects it. Removing the selected tab selects the last tab left, or
 * empties the panel if none remain. Listeners hear selectionChanged before contentAdded or
 * contentRemoved. Both lists are copy-on-write, so notifying listeners iterates over a snapshot.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.Disposable
import com.intellij.openapi.wm.ToolWindow
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManager
import com.intellij.ui.content.ContentManagerListener
import com.intellij.util.ui.ComponentWithEmptyText
import com.intellij.util.ui.StatusText
import java.awt.BorderLayout
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import javax.swing.JPanel

/** The tabs of a client's tool window; the last added is selected. */
internal class BackendContentManager(private val toolWindow: ToolWindow) : ContentManager, Disposable {
  private val contents = CopyOnWriteArrayList<Content>()
  private val listeners = CopyOnWriteArrayList<ContentManagerListener>()

  private class Panel : JPanel(BorderLayout()), ComponentWithEmptyText {
    override val emptyText: StatusText = StatusText()
  }

  override val component: JComponent = Panel()
  override var selectedContent: Content? = null
    private set
  override val contentCount: Int get() = contents.size

  override fun addContent(content: Content) {
    contents.add(content)
    select(content)
    listeners.forEach { it.contentAdded(content) }
  }

  override fun removeContent(content: Content) {
    // A tab that is not held here is ignored, and no listener hears of it.
    if (!contents.remove(content)) return
    // For example, removing the selected tab B from A, B leaves A, which is then selected and
    // shown; removing the only tab clears both the selection and the panel.
    if (selectedContent == content) contents.lastOrNull()?.let { select(it) } ?: run { selectedContent = null; component.removeAll() }
    listeners.forEach { it.contentRemoved(content) }
  }

  private fun select(content: Content) {
    selectedContent = content
    // The panel shows one tab at a time, so the old component is removed before the new one is
    // placed at the center.
    component.removeAll()
    component.add(content.component, BorderLayout.CENTER)
    listeners.forEach { it.selectionChanged(content) }
  }

  override fun addContentManagerListener(listener: ContentManagerListener) { listeners.add(listener) }

  /**
   * Dispose drops the tabs and listeners without notifying the listeners.
   */
  override fun dispose() {
    contents.clear()
    listeners.clear()
  }

  override fun toString(): String = "BackendContentManager(${toolWindow.id})"
}

/** The frame of a client's tool window around its content. */
internal class BackendToolwindowHeaderDecorator(val toolWindow: ToolWindow) : com.intellij.openapi.wm.impl.InternalDecorator()
