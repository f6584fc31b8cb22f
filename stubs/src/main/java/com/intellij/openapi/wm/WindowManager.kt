// Stand-in for the IDE's window manager (host API, not fetched): the IDE window that had focus last.
package com.intellij.openapi.wm

import java.awt.Window

class WindowManager private constructor() {
  val mostRecentFocusedWindow: Window? get() = IdeFocusManager.getGlobalInstance().lastFocusedIdeWindow

  companion object {
    private val instance = WindowManager()
    @JvmStatic fun getInstance(): WindowManager = instance
  }
}
