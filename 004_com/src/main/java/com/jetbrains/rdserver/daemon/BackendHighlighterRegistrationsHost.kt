package com.jetbrains.rdserver.daemon

import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.jetbrains.rd.ide.model.HighlighterProperties
import com.jetbrains.rd.ide.model.TextAttributesKeyModel

/** The highlighter keys the host sends to clients, with the colours the global scheme gives them. */
object BackendHighlighterRegistrationsHost {
  fun createDefaultProperties(key: TextAttributesKey): HighlighterProperties {
    val attributes = EditorColorsManager.getInstance().globalScheme.getAttributes(key)
    return HighlighterProperties(attributes?.foregroundColor?.rgb, attributes?.backgroundColor?.rgb, attributes?.fontType ?: 0)
  }
}

fun TextAttributesKey.toModel(): TextAttributesKeyModel = TextAttributesKeyModel(externalName)
