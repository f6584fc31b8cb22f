// Stand-in for the IDE's main-toolbar header colours (host API, not fetched): the hovered/pressed button background.
package com.intellij.openapi.wm.impl.customFrameDecorations.header.toolbar

import com.intellij.openapi.actionSystem.ActionButtonComponent
import java.awt.Color
import javax.swing.JComponent

fun getHeaderBackgroundColor(component: JComponent, state: Int): Color =
  if (state == ActionButtonComponent.PUSHED) Color(0, 0, 0, 0x30) else Color(0, 0, 0, 0x18)
