// Stand-in for the RPC framework's generated remote-UI controls (com.jetbrains.ide.model.uiautomation; the maker's,
// not fetched): a tree of controls whose state is kept in properties the client shows and edits.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList

enum class ControlVisibility { Visible, Hidden, Collapsed }
enum class ValidationStyle { Border, InnerBorder }
enum class ValidationStates { validationPassed, validationWarning, validationError }
enum class BeScrollSettings { NONE, AUTOSCROLL_TO_SELECTION }
enum class BeToolWindowState { Hidden, Shown, Active }
enum class BeToolWindowPosition { Left, Right, Bottom }

data class ValidationResult(val state: ValidationStates)
data class BeMargin(val left: Int, val top: Int, val right: Int, val bottom: Int)

abstract class BeBorder
class BeEmptyBorder : BeBorder()
class BeTitledBorder(val title: String, val indent: Int, val outsideMargin: BeMargin) : BeBorder()

/** A remote control: its visibility, state and the controls inside it. */
abstract class BeControl {
  val visible: Property<ControlVisibility> = Property(ControlVisibility.Visible)
  val enabled: Property<Boolean> = Property(true)
  val focusable: Property<Boolean> = Property(true)
  val tooltip: Property<String?> = Property(null)
  val controlId: Property<String> = Property("")
  val dataId: OptProperty<Any?> = OptProperty(null)
  /** Key bindings the client sends back as actions, and the double-click action. */
  val customShortcuts: MutableMap<Any, () -> Unit> = java.util.concurrent.ConcurrentHashMap()
  var doubleClick: (() -> Unit)? = null
  open val children: List<BeControl> get() = emptyList()
}

abstract class BeControlWithValidationOnProperty : BeControl() {
  val validationResult: Property<ValidationResult> = Property(ValidationResult(ValidationStates.validationPassed))
}

abstract class BeAbstractText : BeControl() {
  val shortcutIndex: Property<Int> = Property(-1)
}

class BeLabel(val isHtml: Boolean) : BeAbstractText() {
  val text: Property<String> = Property("")
}

data class RichText(val text: String, val foreground: java.awt.Color?)

class BeRichText : BeAbstractText() {
  val text: Property<RichText?> = Property(null)
}

class BeTextBox : BeControlWithValidationOnProperty() {
  val text: Property<String> = Property("")
  val validationStyle: Property<ValidationStyle> = Property(ValidationStyle.Border)
}

class BeComboBox(val selected: Property<BeControl?>) : BeControlWithValidationOnProperty() {
  val items: ViewableList<BeControl> = ViewableList()
  override val children: List<BeControl> get() = items.toList()
}

class BeEditorComboBox(val editor: BeControl) : BeControlWithValidationOnProperty() {
  val values: ViewableList<BeControl> = ViewableList()
  val selectedIndex: Property<Int> = Property(-1)
  val validationStyle: Property<ValidationStyle> = Property(ValidationStyle.InnerBorder)
  override val children: List<BeControl> get() = listOf(editor) + values
}

class BeTreeGridLine(val content: BeControl) : BeControl() {
  val isSelected: Property<Boolean> = Property(false)
  val lines: ViewableList<BeTreeGridLine> = ViewableList()
  override val children: List<BeControl> get() = lines.toList()
}

class BeTreeGridConfiguration {
  val autoScroll: Property<BeScrollSettings> = Property(BeScrollSettings.NONE)
}

class BeTreeGrid : BeControl() {
  val fakeRoot: BeTreeGridLine = BeTreeGridLine(BeLabel(false))
  val configuration: BeTreeGridConfiguration = BeTreeGridConfiguration()
  override val children: List<BeControl> get() = fakeRoot.lines.toList()
}

/** A control with layout decoration (border, margin, size limits) around another. */
class BeDecorated(val content: BeControl) : BeControl() {
  var border: BeBorder? = null
  var margin: BeMargin? = null
  var preferredSize: java.awt.Dimension? = null
  var minSize: java.awt.Dimension? = null
  var maxSize: java.awt.Dimension? = null
  override val children: List<BeControl> get() = listOf(content)
}

class BeGrid(val vertical: Boolean, rows: List<BeControl>) : BeControl() {
  private val elements = java.util.concurrent.CopyOnWriteArrayList(rows)
  val rows: List<BeControl> get() = elements
  override val children: List<BeControl> get() = elements

  /** Replaces what the grid shows with [element]. */
  fun setElement(element: BeControl) {
    elements.clear()
    elements.add(element)
  }
}

/** A link: opens [url] when given, else runs its action. */
class BeLink(val url: String?, val action: (() -> Unit)?) : BeAbstractText() {
  val text: Property<String> = Property("")
  fun click() { action?.invoke() }
}

class BeIcon : BeControl() {
  val icon: Property<javax.swing.Icon?> = Property(null)
}

class BeToolWindow(val title: BeLabel, val position: BeToolWindowPosition, val canCloseContents: Boolean, val sideTool: Boolean) {
  val state: Property<BeToolWindowState?> = Property(null)
}
