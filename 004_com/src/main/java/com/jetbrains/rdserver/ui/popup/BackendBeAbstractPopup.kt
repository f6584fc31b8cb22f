package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.actionSystem.CommonShortcuts
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.ui.popup.JBPopup
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.withCustomShortcut
import com.jetbrains.rd.ui.bedsl.withDoubleClick
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.ui.popup.settings.BeListPopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupSettings
import java.awt.Window
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.SwingUtilities

/** A popup shown on a remote client as controls: a title over the chooser; Enter or a double-click chooses. */
class BackendBeAbstractPopup(private val settings: BePopupSettings, private var contentProvider: BeListPopupContentProvider<*>) : JBPopup {
  private val lifetime = LifetimeDefinition()
  private val panel = JPanel()

  /** The id the client knows this popup by while it is shown. */
  val id: Int = nextId.incrementAndGet()

  init {
    shown[settings.session to id] = this
    settings.popupListeners.forEach { it?.beforeShown(this) }
  }

  fun setPopupContentProvider(provider: BeListPopupContentProvider<*>) {
    contentProvider = provider
  }

  /** What the client shows. */
  val control: BeControl by lazy {
    val content = contentProvider.createContent(settings.session, lifetime)
      .withCustomShortcut(lifetime, CommonShortcuts.ENTER, true) { choose() }
      .withDoubleClick(lifetime) { choose() }
    val title = settings.title ?: return@lazy content
    verticalGrid {
      row { label(title) }
      row { content }
    }
  }

  private fun choose() {
    if (contentProvider.choose()) close(true)
  }

  companion object {
    private val nextId = AtomicInteger()
    private val shown = ConcurrentHashMap<Pair<ClientAppSession, Int>, BackendBeAbstractPopup>()

    /** The host window of the popup [id] shown to [session], if it is shown in one. */
    fun getPopupWindow(id: Int, session: ClientAppSession): Window? =
      shown[session to id]?.let { SwingUtilities.getWindowAncestor(it.panel) }
  }

  override fun getContent(): JComponent = panel
  override fun isVisible(): Boolean = lifetime.isAlive

  override fun cancel() {
    close(false)
  }

  private fun close(ok: Boolean) {
    if (!lifetime.isAlive) return
    lifetime.terminate()
    shown.remove(settings.session to id)
    settings.popupListeners.forEach { it?.onClosed(this, ok) }
  }
}
