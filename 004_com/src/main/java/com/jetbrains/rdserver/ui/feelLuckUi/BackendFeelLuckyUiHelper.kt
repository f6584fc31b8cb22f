package com.jetbrains.rdserver.ui.feelLuckUi

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.ui.popup.JBPopup

/** Per client: whether the host's own Swing popups may be shown for it (only for the local user). */
@Service
class BackendFeelLuckyUiHelper(private val session: ClientAppSession) {
  /** The popup [create] makes, when this client may get a Swing popup; else null. */
  fun allowComponentPopup(create: () -> JBPopup): JBPopup? = if (session.isLocal) create() else null

  companion object {
    fun getInstance(session: ClientAppSession): BackendFeelLuckyUiHelper = session.service()
  }
}
