// Stand-in for the remote-UI toolkit's panel of host-made controls (host API, not fetched): a plain panel that marks them.
package com.jetbrains.rd.ui.bindable.views.utils

import java.awt.LayoutManager
import java.awt.FlowLayout
import javax.swing.JPanel

open class BeControlsAccessibleJPanel(layout: LayoutManager = FlowLayout()) : JPanel(layout)
