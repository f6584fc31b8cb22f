// Stand-in for the remote-UI DSL's panel helpers (com.jetbrains.rd.ui.bedsl.extensions; the maker's, not fetched).
package com.jetbrains.rd.ui.bedsl.extensions

import com.jetbrains.ide.model.uiautomation.BeCollapsiblePanel
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.ControlVisibility

fun BeControl.inCollapsiblePanel(title: String, expanded: Boolean): BeCollapsiblePanel = BeCollapsiblePanel(title, this, expanded)

fun BeControl.setVisibility(visible: Boolean) {
  this.visible.value = if (visible) ControlVisibility.Visible else ControlVisibility.Collapsed
}
