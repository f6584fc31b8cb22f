// Stand-in for the IDE's screen-reader switch (host API, not fetched): on when the `ide.a11y` property says so.
package com.intellij.util.ui.accessibility

object ScreenReader {
  @JvmStatic fun isActive(): Boolean = java.lang.Boolean.getBoolean("ide.a11y")
}
