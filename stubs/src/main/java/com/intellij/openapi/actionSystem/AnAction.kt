// Stand-in for the IDE's actions (host API, not fetched): an action registered in plugin.xml by id and
// performed with an event that carries the project, its data context and a presentation to update.
package com.intellij.openapi.actionSystem

import com.intellij.idea.HostApplication
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import java.beans.PropertyChangeListener
import java.beans.PropertyChangeSupport
import java.util.concurrent.ConcurrentHashMap

/** What an action shows: text, description, enabled and visible state, and client properties; changes are announced. */
class Presentation(text: String? = null) {
  private val changes = PropertyChangeSupport(this)
  private val clientProperties = ConcurrentHashMap<Key<*>, Any>()

  var text: String? = text
    set(value) { val old = field; field = value; changes.firePropertyChange("text", old, value) }
  var description: String? = null
    set(value) { val old = field; field = value; changes.firePropertyChange("description", old, value) }
  var isEnabled: Boolean = true
    set(value) { val old = field; field = value; changes.firePropertyChange("enabled", old, value) }
  var isVisible: Boolean = true
    set(value) { val old = field; field = value; changes.firePropertyChange("visible", old, value) }
  val isEnabledAndVisible: Boolean get() = isEnabled && isVisible

  @Suppress("UNCHECKED_CAST")
  fun <T> getClientProperty(key: Key<T>): T? = clientProperties[key] as T?

  fun <T> putClientProperty(key: Key<T>, value: T?) {
    val old = if (value == null) clientProperties.remove(key) else clientProperties.put(key, value)
    changes.firePropertyChange(key.toString(), old, value)
  }

  var icon: javax.swing.Icon? = null
    set(value) { val old = field; field = value; changes.firePropertyChange("icon", old, value) }

  fun addPropertyChangeListener(listener: PropertyChangeListener) = changes.addPropertyChangeListener(listener)
  fun removePropertyChangeListener(listener: PropertyChangeListener) = changes.removePropertyChangeListener(listener)

  fun clone(): Presentation = Presentation(text).also { it.description = description; it.isEnabled = isEnabled; it.isVisible = isVisible; it.clientProperties.putAll(clientProperties) }
}

abstract class AnAction(text: String? = null) {
  val templatePresentation: Presentation = Presentation(text)
  var templateText: String?
    get() = templatePresentation.text
    set(value) { templatePresentation.text = value }

  open fun update(e: AnActionEvent) {}

  open fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  abstract fun actionPerformed(e: AnActionEvent)

  /** The shortcut's keys, pressed while [component] has the focus, update this action with the component's data and
   *  perform it if it is enabled. */
  fun registerCustomShortcutSet(shortcutSet: CustomShortcutSet, component: javax.swing.JComponent?) {
    component ?: return
    val key = Any()
    shortcutSet.keyStrokes.forEach { component.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(it, key) }
    component.actionMap.put(key, object : javax.swing.AbstractAction() {
      override fun actionPerformed(event: java.awt.event.ActionEvent) {
        val e = AnActionEvent(null, "", com.intellij.ide.DataManager.getDataContext(component), templatePresentation.clone())
        update(e)
        if (e.presentation.isEnabled) this@AnAction.actionPerformed(e)
      }
    })
  }
}

abstract class ActionGroup(text: String? = null) : AnAction(text) {
  abstract fun getChildren(e: AnActionEvent?): Array<AnAction>

  override fun actionPerformed(e: AnActionEvent) {}
}

open class DefaultActionGroup(text: String? = null) : ActionGroup(text) {
  private val children = java.util.concurrent.CopyOnWriteArrayList<AnAction>()

  override fun getChildren(e: AnActionEvent?): Array<AnAction> = children.toTypedArray()
  fun add(action: AnAction) { children.add(action) }
  fun addAll(vararg actions: AnAction) { children.addAll(actions) }
  fun removeAll() { children.clear() }
}

class Separator : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {}
}

class EmptyAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {}
}

/** A typed key of the data an action sees. */
class DataKey<T> private constructor(val name: String) {
  fun getData(dataContext: DataContext): T? = dataContext.getData(this)

  override fun toString(): String = name

  fun `is`(dataId: String): Boolean = name == dataId

  companion object {
    @JvmStatic fun <T> create(name: String): DataKey<T> = DataKey(name)
  }
}

/** Gives data by its id to whoever looks it up through a component. */
fun interface DataProvider {
  fun getData(dataId: String): Any?
}

/** The data an action sees: values by key, looked up in order in the given providers. */
fun interface DataContext {
  fun getData(dataId: String): Any?

  @Suppress("UNCHECKED_CAST")
  fun <T> getData(key: DataKey<T>): T? = getData(key.name) as T?

  companion object {
    @JvmField val EMPTY_CONTEXT: DataContext = DataContext { null }
  }
}

open class AnActionEvent(
  val project: Project?,
  val place: String = "",
  val dataContext: DataContext = DataContext.EMPTY_CONTEXT,
  val presentation: Presentation = Presentation(),
  val inputEvent: java.awt.event.InputEvent? = null,
) {
  val actionManager: ActionManager get() = ActionManager.getInstance()

  companion object {
    @JvmStatic fun createEvent(dataContext: DataContext, presentation: Presentation?, place: String, uiKind: ActionUiKind,
                               inputEvent: java.awt.event.InputEvent?): AnActionEvent =
      AnActionEvent(dataContext.getData("project") as? Project, place, dataContext, presentation ?: Presentation(), inputEvent)

    /** An event for [action]: its template presentation is copied when none is given. */
    @JvmStatic fun createEvent(action: AnAction, dataContext: DataContext, presentation: Presentation?, place: String,
                               uiKind: ActionUiKind, inputEvent: java.awt.event.InputEvent?): AnActionEvent =
      createEvent(dataContext, presentation ?: action.templatePresentation.clone(), place, uiKind, inputEvent)
  }
}

/** Where an action is shown. */
enum class ActionUiKind { NONE, TOOLBAR, POPUP, MAIN_MENU }

open class ActionManager {
  fun getAction(id: String): AnAction? = HostApplication.current()?.action(id)

  /** The id an action is registered under in plugin.xml, or null for an action made in code. */
  fun getId(action: AnAction): String? = HostApplication.current()?.actionIds()?.firstOrNull { getAction(it) === action }

  companion object {
    @JvmStatic fun getInstance(): ActionManager = com.intellij.openapi.actionSystem.ex.ActionManagerEx()
  }
}

/** A row of action buttons. */
interface ActionToolbar {
  /** Updates the buttons' presentations from their actions. */
  fun updateActionsAsync() {}

  companion object {
    @JvmField val DEFAULT_MINIMUM_BUTTON_SIZE = java.awt.Dimension(22, 22)

    /** The toolbar a component sits in, if any. */
    @JvmStatic fun findToolbarBy(component: java.awt.Component?): ActionToolbar? =
      generateSequence(component) { it.parent }.filterIsInstance<ActionToolbar>().firstOrNull()
  }
}
