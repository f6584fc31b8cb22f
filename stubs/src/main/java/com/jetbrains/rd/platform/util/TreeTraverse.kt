// Stand-in for the remote-development platform's tree walk (the maker's, not fetched): depth-first, root excluded;
// and the path from a node up to its root.
package com.jetbrains.rd.platform.util

import javax.swing.JComponent

object TreeTraverse {
  fun descendantsDfs(root: JComponent, children: (JComponent) -> Sequence<JComponent>): Sequence<JComponent> =
    children(root).flatMap { sequenceOf(it) + descendantsDfs(it, children) }

  /** [start], its parent, and so on up to the root. */
  fun <T : Any> pathToRoot(start: T, parent: (T) -> T?): Sequence<T> = generateSequence(start, parent)
}
