package com.jetbrains.thinclient.projectView.nodes

import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.codeWithMe.model.ProjectViewNodeDescriptor
import java.nio.file.Path

/** A node of a host's project-view pane; the root has no [descriptor] and stands for the project. */
class ThinClientProjectViewNode(project: Project, val descriptor: ProjectViewNodeDescriptor?) :
  ProjectViewNode<Any>(project, descriptor ?: project) {
  val id: Int? get() = descriptor?.id
  val name: String get() = descriptor?.name ?: project.name
  override val virtualFile: VirtualFile? get() = descriptor?.path?.let { VirtualFile(Path.of(it)) }

  override fun toString(): String = name
}
