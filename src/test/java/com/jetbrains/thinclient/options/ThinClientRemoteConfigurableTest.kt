/*
 * Opens a project, connects a controller client and publishes in the client's settings model a
 * session keyed by the project's rd id, with one page, "editor". Opening the Settings dialog for
 * that project is then expected to stop at ThinClientRemoteConfigurable's hidden strings.
 */
package com.jetbrains.thinclient.options

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.connectClient
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.options.ShowSettingsUtil
import com.jetbrains.codeWithMe.model.ConfigurableInfo
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.RemoteSettingsSessionKey
import com.jetbrains.codeWithMe.model.remoteSettingsModel
import com.jetbrains.rd.platform.rdProjectId
import com.jetbrains.rdclient.client.protocol
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class ThinClientRemoteConfigurableTest {
  @Test
  fun `the client's Settings dialog shows the backend's pages, whose proxies stop at their hidden string table`(@TempDir dir: Path) {
    val project = HostApplication().openProject(dir)
    val client = connectClient("frontend", ClientType.CONTROLLER)
    // Stored before the dialog is opened, so the backend page is already in the client's model
    // when the dialog builds its pages; the key ties the session to this project and no other.
    client.protocol.remoteSettingsModel.remoteSettingsSessions[RemoteSettingsSessionKey(project.rdProjectId)] =
      RemoteSettingsSession(listOf(ConfigurableInfo("editor", "Editor")), emptyList())
    assertStopsAtHiddenStrings(ThinClientRemoteConfigurable::class.java) { ShowSettingsUtil.getInstance().showSettingsDialog(project) }
  }
}
