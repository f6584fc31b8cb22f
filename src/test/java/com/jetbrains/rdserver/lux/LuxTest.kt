package com.jetbrains.rdserver.lux

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.connectClient
import com.jetbrains.rd.ide.model.luxModel
import com.jetbrains.rdserver.lux.services.LuxHostService
import com.intellij.idea.HostApplication
import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.lux.util.LuxFlushAwareAlarm
import com.jetbrains.rdserver.lux.util.UnattendedHostEventHelper
import org.junit.jupiter.api.Test
import java.awt.Frame
import java.awt.Window
import java.awt.event.KeyEvent

class LuxTest {
  @Test
  fun `Lux binding, flush watchdog and a client's input stop at their hidden string tables`() {
    val app = HostApplication()
    val controller = connectClient("controller", ClientType.CONTROLLER)
    // the registered local binder (job 18) is created when Lux reads its extensions
    assertStopsAtHiddenStrings(com.jetbrains.rdserver.lux.local.LuxBackendLocalBeControlBinder::class.java) { app.extensions("com.jetbrains.rdserver.luxBackendLocalBinder") }
    val adapter = object : LuxComponentAdapter {
      override val id = 1
      override val window: Window get() = Frame()
      override val session: ClientAppSession = controller
      override val disposable: Disposable = Disposer.newDisposable()
      override val isBound = true
      override fun drawOperationsCollected() = 1
      override fun flush() {}
    }
    assertStopsAtHiddenStrings(LuxFlushAwareAlarm::class.java) { LuxFlushAwareAlarm(adapter) }
    LuxHostService.getInstance().adapters[adapter.id] = adapter // Lux shows the window to the client
    assertStopsAtHiddenStrings(UnattendedHostEventHelper::class.java) {
      controller.protocol.luxModel.input.fire(adapter.id to LxKeyEvent(KeyEvent.KEY_TYPED, 0, 'a', 0, 0))
    }
  }
}
