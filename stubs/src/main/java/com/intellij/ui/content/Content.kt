// Stand-in for the IDE's tool-window contents (host API, not fetched): tabs of a content manager, and its listener.
package com.intellij.ui.content

import javax.swing.JComponent

class Content(val component: JComponent, val displayName: String?)

interface ContentManagerListener {
  fun contentAdded(content: Content) {}
  fun contentRemoved(content: Content) {}
  fun selectionChanged(content: Content) {}
}

interface ContentManager {
  val component: JComponent
  val selectedContent: Content?
  val contentCount: Int
  fun addContent(content: Content)
  fun removeContent(content: Content)
  fun addContentManagerListener(listener: ContentManagerListener)
}
