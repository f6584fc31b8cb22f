package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.ui.popup.IPopupChooserBuilder
import com.intellij.openapi.ui.popup.JBPopupFactory
import java.util.Vector
import javax.swing.JList

/** A remote client's popup factory: its choosers reach the client as controls. */
class BackendPopupFactory(private val session: ClientAppSession) : JBPopupFactory() {
  override fun <T> createPopupChooserBuilder(list: List<T>): IPopupChooserBuilder<T> = BackendBePopupChooserBuilder(session, JList(Vector(list)))
}
