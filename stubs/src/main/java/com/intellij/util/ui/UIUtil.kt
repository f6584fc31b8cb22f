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
}
