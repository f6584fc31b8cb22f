// Stand-in for the IDE's headless-host toolkit (host API, not fetched): the window it reports as focused, and the
// mouse position it reports, both set from events of remote clients.
package com.intellij.platform.impl.toolkit

import java.awt.Point
import java.awt.Window
import java.awt.event.MouseEvent

class IdeKeyboardFocusManagerPeer {
  @Volatile var currentFocusedWindow: Window? = null
}

class IdeToolkit private constructor() {
  val keyboardFocusManagerPeer: IdeKeyboardFocusManagerPeer = IdeKeyboardFocusManagerPeer()

  companion object {
    private val instance = IdeToolkit()
    @JvmStatic fun getInstance(): IdeToolkit = instance
  }
}

object IdeMouseInfoPeer {
  @Volatile var lastWindow: Window? = null
    private set
  @Volatile var lastLocation: Point? = null
    private set

  @JvmStatic fun processMouseEvent(event: MouseEvent, target: Window) {
    lastWindow = target
    lastLocation = event.locationOnScreen
  }
}
