// Stand-in for the IDE's tree UI helper (host API, not fetched). Speed search: Swing's tree already moves the
// selection to the next row that starts with the typed letters, so nothing more is installed.
package com.intellij.ui

import javax.swing.JTree

object TreeUIHelper {
  @JvmStatic fun getInstance(): TreeUIHelper = this

  @Suppress("UNUSED_PARAMETER") fun installTreeSpeedSearch(tree: JTree) {}
}
