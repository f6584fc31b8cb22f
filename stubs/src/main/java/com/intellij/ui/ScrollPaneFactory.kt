// Stand-in for the IDE's scroll-pane factory (host API, not fetched).
package com.intellij.ui

import java.awt.Component
import javax.swing.BorderFactory
import javax.swing.JScrollPane

object ScrollPaneFactory {
  @JvmStatic @JvmOverloads fun createScrollPane(view: Component, withoutBorder: Boolean = false): JScrollPane =
    JScrollPane(view).also { if (withoutBorder) it.border = BorderFactory.createEmptyBorder() }
}
