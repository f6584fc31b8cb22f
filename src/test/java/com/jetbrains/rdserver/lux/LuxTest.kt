/*
 * Checks three host paths of Lux. The first creates the registered local binder when extensions
 * are read. The second is what a controller's join sets off, with a failure logged at
 * LuxFlushAwareAlarm. The third is a controller's key input, which assertStopsAtHiddenStrings
 * expects to end in UnattendedHostEventHelper.
 */
package com.jetbrains.rdserver.lux

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.connectClient
import com.codeWithMe.test.stoppedAtHiddenStrings
import com.jetbrains.rd.ide.model.luxModel
import com.jetbrains.rdserver.lux.services.LuxHostService
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rdserver.lux.util.LuxFlushAwareAlarm
import com.jetbrains.rdserver.lux.util.UnattendedHostEventHelper
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.event.KeyEvent
import java.nio.file.Path

class LuxTest {
  @Test
  fun `Lux binding, flush watchdog and a client's input stop at their hidden string tables`(@TempDir dir: Path) {
    val app = HostApplication()
    app.openProject(dir)
    // the registered local binder is created when Lux reads its extensions
    assertStopsAtHiddenStrings(com.jetbrains.rdserver.lux.local.LuxBackendLocalBeControlBinder::class.java) { app.extensions("com.jetbrains.rdserver.luxBackendLocalBinder") }
    val controller = connectClient("controller", ClientType.CONTROLLER) // Lux shows it the project's frame, and watches its flushes
    assertTrue(app.activityFailures.any { stoppedAtHiddenStrings(it, LuxFlushAwareAlarm::class.java) }, "${app.activityFailures}") // logged
    // single fails unless exactly one adapter belongs to the controller's session.
    val adapter = LuxHostService.getInstance().adapters.values.single { it.session == controller }
    assertStopsAtHiddenStrings(UnattendedHostEventHelper::class.java) {
      // Fires a KEY_TYPED event for a, keyed by the adapter's id, into the client's input signal.
      controller.protocol.luxModel.input.fire(adapter.id to LxKeyEvent(KeyEvent.KEY_TYPED, 0, 'a', 0, 0))
    }
  }
}
