package com.jetbrains.thinclient.projectView

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.ProjectViewNavigateRequest
import com.jetbrains.codeWithMe.model.ProjectViewPaneModel
import com.jetbrains.rd.util.lifetime.Lifetime

internal val LOG: Logger = logger<ThinClientProjectViewPane>()

/** A host's project-view pane as the client shows it: its project, the lifetime it is shown for, and its model. */
class ThinClientProjectViewPaneBinding(val project: Project, val lifetime: Lifetime, val model: ProjectViewPaneModel) {
  /** Asks the host to open the nodes [ids] (in a split on the right if [openInRightSplit]). */
  fun navigate(ids: List<Int>, requestFocus: Boolean, openInRightSplit: Boolean = false) {
    model.navigate.fire(ProjectViewNavigateRequest(ids, requestFocus, openInRightSplit))
  }
}
