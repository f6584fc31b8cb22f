// Stand-in for the IDE's per-project window utility service (host API, not fetched): brings the project's frame to
// the front; a plug-in may replace it with a subclass registered as the project service's implementation.
package com.intellij.ide.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.components.service
import java.awt.Frame

open class ProjectUtilService(val project: Project) {
  /** The frames this project is shown in; the host adds one when it opens a window for the project. */
  val frames: MutableList<Frame> = ArrayList()

  open fun focusProjectWindow(stealFocusIfAppInactive: Boolean) {
    for (frame in frames) {
      frame.toFront()
      if (stealFocusIfAppInactive) frame.requestFocus()
    }
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): ProjectUtilService = project.service()
  }
}
