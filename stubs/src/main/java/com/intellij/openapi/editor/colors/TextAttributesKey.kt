// Stand-in for the IDE's text-attribute keys (host API, not fetched): a named colour-scheme entry.
package com.intellij.openapi.editor.colors

data class TextAttributesKey(val externalName: String) {
  companion object {
    @JvmStatic fun createTextAttributesKey(externalName: String): TextAttributesKey = TextAttributesKey(externalName)
  }
}
