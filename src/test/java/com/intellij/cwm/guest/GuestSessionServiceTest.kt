package com.intellij.cwm.guest

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.codeWithMe.ClientId
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class GuestSessionServiceTest {
  @Test
  fun `a guest's project session serves its guest-session service, which stops at its hidden string table`(@TempDir dir: Path) {
    val project = HostApplication().openProject(dir)
    val guest = RemoteAppSessionImpl(ClientId("guest-1"), ClientType.GUEST, Protocol("guest-1"))
    ClientSessionsManager.getInstance().addSession(guest)
    val session = guest.projectSessions.single { it.project == project }
    assertStopsAtHiddenStrings(GuestSessionService::class.java) { session.getService(GuestSessionService::class.java) }
  }
}
