// Stand-in for the IDE's scaled insets (host API, not fetched).
package com.intellij.util.ui

import java.awt.Insets

open class JBInsets(top: Int, left: Int, bottom: Int, right: Int) : Insets(top, left, bottom, right) {
  /** The insets now: these, or what [create]'s supplier gives. */
  internal open fun current(): Insets = this

  companion object {
    @JvmStatic fun emptyInsets(): JBInsets = JBInsets(0, 0, 0, 0)

    /** Insets read from [update] each time they are asked for ([fallback] until then). */
    @JvmStatic fun create(update: java.util.function.Supplier<Insets>, fallback: Insets): JBInsets =
      object : JBInsets(fallback.top, fallback.left, fallback.bottom, fallback.right) {
        override fun current(): Insets = update.get()
      }
  }
}
