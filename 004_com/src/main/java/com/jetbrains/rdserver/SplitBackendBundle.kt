package com.jetbrains.rdserver

import com.intellij.DynamicBundle
import com.jetbrains.ide.model.uiautomation.RichText
import java.awt.Color

/** The backend's user-visible messages (messages/SplitBackendBundle.properties). */
object SplitBackendBundle : DynamicBundle("messages.SplitBackendBundle") {
  /** The message under [key] with [params] filled in; a key that the bundle lacks comes back as `!key!`. */
  fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}

/** Plain text as rich text for a remote control, in [foreground] when given. */
fun String.toRichText(foreground: Color?): RichText = RichText(this, foreground)

/** Plain text as rich text for a remote control, in the colour of [attributes]. */
fun String.toRichText(attributes: com.intellij.ui.SimpleTextAttributes): RichText = toRichText(attributes.fgColor)
