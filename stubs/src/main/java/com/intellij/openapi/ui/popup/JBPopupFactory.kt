// Stand-in for the IDE's popup factory (host API, not fetched): the current client's factory when its session
// registers one, else the host's own, whose choosers show in plain popup panels.
package com.intellij.openapi.ui.popup

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientSessionsManager
import java.util.Vector
import javax.swing.JList

abstract class JBPopupFactory {
  abstract fun <T> createPopupChooserBuilder(list: List<T>): IPopupChooserBuilder<T>

  private object Host : JBPopupFactory() {
    override fun <T> createPopupChooserBuilder(list: List<T>): IPopupChooserBuilder<T> = PopupChooserBuilder(JList(Vector(list)))
  }

  companion object {
    @JvmStatic fun getInstance(): JBPopupFactory =
      ClientSessionsManager.getAppSession(ClientId.current)?.getService(JBPopupFactory::class.java) ?: Host
  }
}
