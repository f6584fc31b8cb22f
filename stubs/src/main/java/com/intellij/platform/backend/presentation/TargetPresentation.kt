// Stand-in for the IDE's target presentation (host API, not fetched): how a target is shown in a list or popup.
package com.intellij.platform.backend.presentation

import com.intellij.openapi.editor.markup.TextAttributes
import java.awt.Color
import javax.swing.Icon

interface TargetPresentation {
  val backgroundColor: Color? get() = null
  val icon: Icon? get() = null
  val presentableText: String
  val presentableTextAttributes: TextAttributes? get() = null
  val containerText: String? get() = null
  val containerTextAttributes: TextAttributes? get() = null
  val locationText: String? get() = null
  val locationIcon: Icon? get() = null

  companion object {
    operator fun invoke(presentableText: String, locationText: String? = null): TargetPresentation {
      val text = presentableText
      val location = locationText
      return object : TargetPresentation {
        override val presentableText = text
        override val locationText = location
      }
    }
  }
}
