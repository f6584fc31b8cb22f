// Stand-in for the remote-development platform's tree walk (the maker's, not fetched): depth-first, root excluded.
package com.jetbrains.rd.platform.util

import javax.swing.JComponent

object TreeTraverse {
  fun descendantsDfs(root: JComponent, children: (JComponent) -> Sequence<JComponent>): Sequence<JComponent> =
    children(root).flatMap { sequenceOf(it) + descendantsDfs(it, children) }
}
