// Stand-in for the remote-UI toolkit's panel that shows backend controls (the maker's, not fetched).
package com.jetbrains.rd.ui.bindable.views.utils

import javax.swing.JPanel

open class BeControlsAccessibleJPanel : JPanel()
