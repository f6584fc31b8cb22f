// Stand-in for the remote-UI models (com.jetbrains.ide.model.uiautomation; the maker's, not fetched): panels, check
// boxes, buttons and text styles, only what this project builds.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.Property

enum class BeFontStyle { MONOSPACE }
enum class BeScrollbarPolicy { VERTICAL }
enum class BeSizingType { Fit, Fill }

class BeCheckBox(val text: String) : BeControl() {
  val isChecked: Property<Boolean> = Property(false)
}

/** A button: the client's click runs [action]. */
class BeButton(val text: String, val action: () -> Unit) : BeControl() {
  fun click() = action()
}

/** A panel with a title that the user folds and unfolds. */
class BeCollapsiblePanel(val title: String, val content: BeControl, expanded: Boolean) : BeControl() {
  val isExpanded: Property<Boolean> = Property(expanded)
  override val children: List<BeControl> get() = listOf(content)
}

class BeScrollablePanel(val content: BeControl, val policy: BeScrollbarPolicy) : BeControl() {
  override val children: List<BeControl> get() = listOf(content)
}

/** A control shown in a given text style, or sized in its grid cell. */
class BeStyled(val content: BeControl, val style: BeFontStyle?, val sizing: BeSizingType?) : BeControl() {
  override val children: List<BeControl> get() = listOf(content)
}
