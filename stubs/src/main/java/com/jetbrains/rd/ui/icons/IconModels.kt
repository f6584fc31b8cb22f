// Stand-in for the remote-development platform's icon models (the maker's, not fetched): an icon sent by its size and
// class name, and back.
package com.jetbrains.rd.ui.icons

import com.jetbrains.rd.ide.model.IconModel
import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

fun Icon.toModel(): IconModel = IconModel(javaClass.name, iconWidth, iconHeight)

/** The icon a model names; the stand-in host has no icon registry, so it is a blank icon of the model's size. */
fun IconModel.fromModel(): Icon = object : Icon {
  override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
  override fun getIconWidth(): Int = width
  override fun getIconHeight(): Int = height
}
