// Stand-in for the IDE's UI text helpers (host API, not fetched): mnemonics are marked in text by '&' or '_'
// (a doubled mark stands for the character itself).
package com.intellij.util.ui

object UIUtil {
  private fun markAt(text: String): Int {
    var i = 0
    while (i < text.length - 1) {
      val c = text[i]
      if (c == '&' || c == '_') {
        if (text[i + 1] == c) { i += 2; continue }
        return i
      }
      i++
    }
    return -1
  }

  /** The index, in the text without its mark, of the mnemonic character; -1 without one. */
  @JvmStatic fun getDisplayMnemonicIndex(text: String): Int = markAt(text)

  @JvmStatic fun removeMnemonic(text: String): String = markAt(text).let { if (it < 0) text else text.removeRange(it, it + 1) }

  /** Walks a component tree: a component's children are its container's components. */
  @JvmStatic fun uiTraverser(root: java.awt.Component?): com.intellij.util.containers.JBTreeTraverser<java.awt.Component> =
    com.intellij.util.containers.JBTreeTraverser(root) { (it as? java.awt.Container)?.components?.asList() ?: emptyList() }

  @JvmStatic fun layoutRecursively(component: java.awt.Component) {
    if (component !is java.awt.Container) return
    component.doLayout()
    component.components.forEach { layoutRecursively(it) }
  }

  /** Whether a dark look and feel is on; the stand-in has the light one only. */
  @JvmStatic fun isUnderDarcula(): Boolean = false

  @JvmStatic fun getLabelDisabledForeground(): java.awt.Color = java.awt.Color.GRAY

  private fun css(color: java.awt.Color) = String.format("#%06x", color.rgb and 0xFFFFFF)

  /** The CSS rules that give an HTML pane this font and these text and link colours. */
  @JvmStatic fun getCssFontDeclaration(font: java.awt.Font, fg: java.awt.Color?, linkColor: java.awt.Color?, liImg: String?): String =
    "body, div, td, p { font-family: ${font.family}; font-size: ${font.size}pt;" + (fg?.let { " color: ${css(it)};" } ?: "") + " }" +
    (linkColor?.let { " a { color: ${css(it)}; }" } ?: "") + (liImg?.let { " ul { list-style-image: url('$it'); }" } ?: "")

  @JvmStatic fun toAlpha(color: java.awt.Color, alpha: Int): java.awt.Color =
    java.awt.Color(color.red, color.green, color.blue, alpha.coerceIn(0, 255))
}
