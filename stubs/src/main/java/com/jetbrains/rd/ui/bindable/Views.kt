// Stand-in for the remote-UI toolkit's views (the maker's, not fetched): the Swing view of a backend control. The
// toolkit's renderer is not rebuilt; a control shows as a panel named after its type.
package com.jetbrains.rd.ui.bindable

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent
import javax.swing.JPanel

fun BeControl.getView(@Suppress("UNUSED_PARAMETER") lifetime: Lifetime): JComponent = JPanel().also { it.name = javaClass.simpleName }
