package com.jetbrains.rdserver.toolWindow

import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.impl.ToolWindowManagerImpl
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorEP
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeToolWindowPosition
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.ConcurrentHashMap

/**
 * The opaque predicates the tool-window code is gated on (left by the obfuscator's flow rewriting): their values
 * are fixed, this is the backend process of a split IDE with split mode on.
 */
object BackendToolWindowHost {
  fun isHostProcess(): Boolean = false
  fun isEnabled(): Boolean = true
  fun isFlowEnabled(): Boolean = true
  fun isFlowInverted(): Boolean = false
}

/** Per client and project: the client's own tool windows, shown, hidden and activated by the client's model. */
internal class BackendServerToolWindowManager(private val session: ClientProjectSession) : ToolWindowManagerImpl() {
  private class Registered(val window: BackendToolWindow, val model: BeToolWindow, val lifetime: LifetimeDefinition) {
    fun dispose() { lifetime.terminate(); Disposer.dispose(window.disposable) }
  }

  private val windows = ConcurrentHashMap<String, Registered>()

  init { // the plugin.xml tool windows that each client has its own of
    for (r in HostApplication.current()?.registrations.orEmpty().filter { it.tag == "toolWindow" }) {
      val id = r["id"] ?: continue
      if (BackendToolWindowModeProvider.getBackendToolWindowMode(id, session) != ToolWindowExtractorMode.PER_CLIENT) continue
      val position = BeToolWindowPosition.entries.firstOrNull { it.name.equals(r["anchor"], ignoreCase = true) } ?: BeToolWindowPosition.Left
      registerToolWindow(id, findToolWindowFactory(id), BeToolWindow(BeLabel(false).apply { text.value = id }, position, true, r["secondary"] == "true"))
    }
  }

  /** The client shows the tool window [id] through [model]; the window's content comes from [factory]. */
  fun registerToolWindow(id: String, factory: ToolWindowFactory?, model: BeToolWindow): BackendToolWindow {
    val lifetime = LifetimeDefinition()
    val window = BackendToolWindow(id, session, model, factory, lifetime)
    windows.put(id, Registered(window, model, lifetime))?.dispose()
    window.init()
    return window
  }

  private fun model(id: String): BeToolWindow? = windows[id]?.model

  override fun getToolWindow(id: String?): ToolWindow? = windows[id]?.window
  override val toolWindowIds: Array<String> get() = windows.keys.toTypedArray()

  fun isActiveToolWindow(id: String): Boolean = model(id)?.state?.value == BeToolWindowState.Active

  override fun activateToolWindow(id: String, runnable: Runnable?, autoFocusContents: Boolean) {
    model(id)?.state?.value = BeToolWindowState.Active
    runnable?.run()
  }

  override fun showToolWindow(id: String) {
    val state = model(id)?.state ?: return
    if (state.value != BeToolWindowState.Active) state.value = BeToolWindowState.Shown
  }

  override fun hideToolWindow(id: String, hideSide: Boolean) {
    model(id)?.state?.value = BeToolWindowState.Hidden
  }

  override fun unregisterToolWindow(id: String) {
    windows.remove(id)?.dispose()
  }

  /** The host's own window with this id, when the host (not this client) has one. */
  fun getHostToolWindow(id: String): ToolWindow? = session.project.getService(ToolWindowManager::class.java)?.getToolWindow(id)
}

/** The extraction setting registered for tool window [id] and this client's kind. */
internal fun findViewModelExtractor(id: String, session: ClientProjectSession): ToolWindowExtractorEP? =
  ToolWindowExtractorEP.EP_NAME.extensionList.firstOrNull { it.id == id && it.clientKind?.matches(session.type) == true }

/** The factory registered in plugin.xml for tool window [id]. */
internal fun findToolWindowFactory(id: String): ToolWindowFactory? {
  val app = HostApplication.current() ?: return null
  val registration = app.registrations.firstOrNull { it.tag == "toolWindow" && it["id"] == id } ?: return null
  return app.instantiate(registration["factoryClass"] ?: return null) as ToolWindowFactory
}
