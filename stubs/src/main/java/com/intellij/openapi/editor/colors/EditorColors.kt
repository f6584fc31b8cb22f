// Stand-in for the IDE's colour schemes (host API, not fetched): the global scheme maps text-attribute keys to
// colours; it holds the keys this project uses.
package com.intellij.openapi.editor.colors

import com.intellij.openapi.editor.markup.TextAttributes
import java.awt.Color
import java.awt.Font

object CodeInsightColors {
  @JvmField val HYPERLINK_ATTRIBUTES: TextAttributesKey = TextAttributesKey.createTextAttributesKey("HYPERLINK_ATTRIBUTES")
  @JvmField val FOLLOWED_HYPERLINK_ATTRIBUTES: TextAttributesKey = TextAttributesKey.createTextAttributesKey("FOLLOWED_HYPERLINK_ATTRIBUTES")
}

class EditorColorsScheme(private val attributes: Map<TextAttributesKey, TextAttributes>) {
  /** The keys this scheme gives attributes for. */
  val attributesKeys: Set<TextAttributesKey> get() = attributes.keys

  fun getAttributes(key: TextAttributesKey): TextAttributes? = attributes[key]
}

class EditorColorsManager private constructor() {
  val globalScheme: EditorColorsScheme = EditorColorsScheme(mapOf(
    CodeInsightColors.HYPERLINK_ATTRIBUTES to TextAttributes(Color(0x287BDE), null, Font.PLAIN),
    CodeInsightColors.FOLLOWED_HYPERLINK_ATTRIBUTES to TextAttributes(Color(0x8E44AD), null, Font.PLAIN),
  ))

  companion object {
    private val instance = EditorColorsManager()
    @JvmStatic fun getInstance(): EditorColorsManager = instance
  }
}
