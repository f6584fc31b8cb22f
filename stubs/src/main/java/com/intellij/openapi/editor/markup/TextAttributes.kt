// Stand-in for the IDE's text attributes (host API, not fetched): how a stretch of text is coloured.
package com.intellij.openapi.editor.markup

import java.awt.Color

data class TextAttributes(val foregroundColor: Color? = null, val backgroundColor: Color? = null, val fontType: Int = 0)
