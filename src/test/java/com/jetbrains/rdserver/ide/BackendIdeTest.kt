/*
 * Tests host IDE services as connected clients see them. Three behaviours are covered: the product
 * code taken from the build number, focusing a reopened project's window through the controller's
 * solution model, and focusing a guest's window through its project view model via
 * BackendProjectUtilService.
 */
package com.jetbrains.rdserver.ide

import com.codeWithMe.test.connectClient
import com.intellij.codeWithMe.ClientId
import com.intellij.ide.RecentProjectsManager
import com.intellij.ide.impl.ProjectUtilService
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.jetbrains.codeWithMe.model.getProjectViewModel
import com.jetbrains.rd.ide.model.getSolutionModel
import com.jetbrains.rd.platform.codeWithMe.rpc.HostIdeInfoApi
import com.jetbrains.rd.platform.getOrCreateRdProjectId
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.core.protocolModel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class BackendIdeTest {
  @TempDir lateinit var dir: Path

  @Test
  fun `host product code comes from the build`() {
    // Set before the service is fetched; the expected code is the part before the dash. The
    // property stays set for the rest of the JVM.
    System.setProperty("idea.build.number", "XY-253.1")
    val api = HostApplication().getService(HostIdeInfoApi::class.java)!!
    assertEquals("XY", runBlocking { api.getHostProductCode() })
  }

  @Test
  fun `reopened projects focus the controller's window, and nothing without a controller`() {
    val app = HostApplication()
    val project = app.openProject(dir)
    // Published with no controller connected, which the test's name says does nothing.
    app.messageBus.syncPublisher(RecentProjectsManager.LAST_PROJECTS_TOPIC).lastProjectsReopened(project)
    val controller = connectClient("c1", ClientType.CONTROLLER)
    app.messageBus.syncPublisher(RecentProjectsManager.LAST_PROJECTS_TOPIC).lastProjectsReopened(project)
    // The second publish, with a controller present, sets the controller's focusProjectWindow to
    // the project's rd id.
    assertEquals(getOrCreateRdProjectId(project), controller.protocol.getSolutionModel().focusProjectWindow.value)
  }

  @Test
  fun `a remote client's window is focused through its project model`() {
    val app = HostApplication()
    val project = app.openProject(dir)
    val guest = connectClient("g1", ClientType.GUEST)
    val fired = ArrayList<Boolean>()
    guest.projectSession(project).protocolModel.getProjectViewModel().focusProjectWindow.advise(Lifetime.Eternal) { fired.add(it) }
    val service = ProjectUtilService.getInstance(project)
    assertEquals(BackendProjectUtilService::class.java, service.javaClass)
    // Called with no client id, this fires nothing to the guest; only the call made under the
    // guest's id does, passing true.
    service.focusProjectWindow(false)
    ClientId.withClientId(guest.clientId) { service.focusProjectWindow(true) }
    assertEquals(listOf(true), fired)
  }
}
