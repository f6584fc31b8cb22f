// Stand-in for the IDE's tree nodes (host API, not fetched): a node of a project's tree holding a value.
package com.intellij.ide.util.treeView

import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable

abstract class AbstractTreeNode<T : Any>(val project: Project, val value: T) : Navigatable
