// Stand-in for the remote-UI DSL's scaling helper (the maker's, not fetched): sizes back to unscaled pixels.
package com.jetbrains.rd.ui.bedsl.util

class BeUtil {
  companion object {
    fun Int.descale(): Int = (this / com.intellij.util.ui.JBUI.scale(1f)).toInt()
  }
}
