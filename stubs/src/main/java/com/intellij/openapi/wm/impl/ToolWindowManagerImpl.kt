// Stand-in for the IDE's tool-window manager implementation (host API, not fetched): show, hide, activate and
// unregister windows by id; a subclass keeps the windows.
package com.intellij.openapi.wm.impl

import com.intellij.openapi.wm.ToolWindowManager
import javax.swing.JPanel

abstract class ToolWindowManagerImpl : ToolWindowManager() {
  abstract fun activateToolWindow(id: String, runnable: Runnable?, autoFocusContents: Boolean)
  abstract fun showToolWindow(id: String)
  abstract fun hideToolWindow(id: String, hideSide: Boolean)
  abstract fun unregisterToolWindow(id: String)
}

/** The frame around a tool window's content. */
abstract class InternalDecorator : JPanel(java.awt.BorderLayout())
