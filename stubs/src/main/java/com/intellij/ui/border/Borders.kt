// Stand-in for the IDE's borders (host API, not fetched): a titled border with inner and outer insets, and a border
// known by name.
package com.intellij.ui.border

import java.awt.Component
import java.awt.Graphics
import java.awt.Insets
import javax.swing.border.Border
import javax.swing.border.EmptyBorder

class IdeaTitledBorder(val title: String, val insideInsets: Insets, val outsideInsets: Insets) : EmptyBorder(
  Insets(insideInsets.top + outsideInsets.top, insideInsets.left + outsideInsets.left,
         insideInsets.bottom + outsideInsets.bottom, insideInsets.right + outsideInsets.right))

class NamedBorder(val name: String, private val delegate: Border) : Border by delegate
