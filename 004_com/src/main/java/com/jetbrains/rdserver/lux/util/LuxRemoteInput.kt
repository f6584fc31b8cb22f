package com.jetbrains.rdserver.lux.util

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.rd.defineNestedLifetime
import com.jetbrains.rd.ide.model.luxModel
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.lux.services.LuxHostService

/** Per remote client: the client's input to the host windows Lux shows it goes to those windows as AWT events. */
class LuxRemoteInput(session: ClientAppSession) {
  init {
    session.protocol.luxModel.input.advise(session.defineNestedLifetime()) { (windowId, event) ->
      LuxHostService.getInstance().getAdapter(windowId)?.let { UnattendedHostEventHelper.convertAndDispatchLxEvent(session, event, it.window) }
    }
  }
}
