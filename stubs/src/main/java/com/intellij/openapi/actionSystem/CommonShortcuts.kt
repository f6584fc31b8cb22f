// Stand-in for the IDE's common shortcuts (host API, not fetched): key strokes as shortcut sets.
package com.intellij.openapi.actionSystem

import java.awt.event.KeyEvent
import javax.swing.KeyStroke

data class CustomShortcutSet(val keyStrokes: List<KeyStroke>) {
  constructor(keyStroke: KeyStroke) : this(listOf(keyStroke))
}

object CommonShortcuts {
  @JvmField val ESCAPE: CustomShortcutSet = CustomShortcutSet(listOf(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)))
  @JvmField val ENTER: CustomShortcutSet = CustomShortcutSet(listOf(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)))
  @JvmStatic fun getMoveUp(): CustomShortcutSet = CustomShortcutSet(listOf(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0)))
  @JvmStatic fun getMoveDown(): CustomShortcutSet = CustomShortcutSet(listOf(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0)))
}
