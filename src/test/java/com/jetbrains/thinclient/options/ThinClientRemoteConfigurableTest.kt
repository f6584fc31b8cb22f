package com.jetbrains.thinclient.options

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.connectClient
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.jetbrains.codeWithMe.model.ConfigurableInfo
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class ThinClientRemoteConfigurableTest {
  @Test
  fun `the client's proxy Settings pages stop at their hidden string table`(@TempDir dir: Path) {
    val project = HostApplication().openProject(dir)
    val client = connectClient("frontend", ClientType.CONTROLLER)
    val settings = RemoteSettingsSession(listOf(ConfigurableInfo("editor", "Editor")), emptyList())
    assertStopsAtHiddenStrings(ThinClientRemoteConfigurable::class.java) {
      ThinClientRemoteSettingsManager.getInstance(client).createConfigurables(project, settings)
    }
  }
}
