// Stand-in for the IDE's focus manager (host API, not fetched): the IDE window that had focus last.
package com.intellij.openapi.wm

import java.awt.KeyboardFocusManager
import java.awt.Window

class IdeFocusManager private constructor() {
  val lastFocusedIdeWindow: Window? get() = KeyboardFocusManager.getCurrentKeyboardFocusManager().activeWindow

  companion object {
    private val instance = IdeFocusManager()
    @JvmStatic fun getGlobalInstance(): IdeFocusManager = instance
  }
}
