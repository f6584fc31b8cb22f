// Stand-in for the IDE's Swing helpers (host API, not fetched): only the members this project calls.
package com.intellij.util.ui

import com.intellij.util.containers.JBIterable
import java.awt.Color
import java.awt.Component
import java.awt.Container

object UIUtil {
  /** Walks a component and its children. */
  class ComponentTraverser(private val root: Component) {
    fun preOrderDfsTraversal(): JBIterable<Component> = JBIterable(sequence { visit(root) }.asIterable())

    private suspend fun SequenceScope<Component>.visit(c: Component) {
      yield(c)
      if (c is Container) for (child in c.components) visit(child)
    }
  }

  @JvmStatic fun uiTraverser(root: Component): ComponentTraverser = ComponentTraverser(root)

  @JvmStatic fun layoutRecursively(c: Component) {
    if (c !is Container) return
    c.doLayout()
    c.components.forEach { layoutRecursively(it) }
  }

  @JvmStatic fun toAlpha(color: Color, alpha: Int): Color = Color(color.red, color.green, color.blue, alpha.coerceIn(0, 255))
}
