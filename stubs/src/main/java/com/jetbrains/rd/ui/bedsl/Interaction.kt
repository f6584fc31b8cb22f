// Stand-in for the remote-UI DSL's interaction helpers (com.jetbrains.rd.ui.bedsl; the maker's, not fetched): key
// bindings and double-click actions set on a control in place.
package com.jetbrains.rd.ui.bedsl

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime

@Suppress("UNUSED_PARAMETER")
fun <T : BeControl> T.withCustomShortcut(lifetime: Lifetime, shortcut: Any, consume: Boolean, action: () -> Unit): T {
  customShortcuts[shortcut] = action
  lifetime.onTermination { customShortcuts.remove(shortcut) }
  return this
}

fun <T : BeControl> T.withDoubleClick(lifetime: Lifetime, action: () -> Unit): T {
  doubleClick = action
  lifetime.onTermination { doubleClick = null }
  return this
}
