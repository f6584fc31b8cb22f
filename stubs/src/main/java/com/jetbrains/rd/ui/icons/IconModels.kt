// Stand-in for the remote-development platform's icon models (the maker's, not fetched): an icon sent by its size and
// class name.
package com.jetbrains.rd.ui.icons

import com.jetbrains.rd.ide.model.IconModel
import javax.swing.Icon

fun Icon.toModel(): IconModel = IconModel(javaClass.name, iconWidth, iconHeight)
