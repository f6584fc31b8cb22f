package com.jetbrains.rdserver.vfs

import com.codeWithMe.test.connectClient
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.components.service
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileCustomDataProvider
import com.jetbrains.codeWithMe.model.VirtualFileExtraDataHolder
import com.jetbrains.codeWithMe.model.getVirtualFilesExtrasModel
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.protocolModel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class BackendVirtualFileExtrasHostTest {
  @TempDir lateinit var dir: Path

  @Test
  fun `a file's extra data reaches the client under the file's id`() {
    val project = HostApplication().openProject(dir)
    val session = connectClient("c", ClientType.CONTROLLER).projectSession(project)
    val sent = ArrayList<VirtualFileExtraDataHolder>()
    getVirtualFilesExtrasModel(session.protocolModel).sendExtraData.advise(Lifetime.Eternal) { sent.add(it) }
    val provider = object : VirtualFileCustomDataProvider<String> { override val id = "encoding" }
    val host = session.service<BackendVirtualFileExtrasHost>()
    runBlocking {
      host.syncFileData(provider, VirtualFile(dir.resolve("a.txt")), "{}")
      host.syncFileData(provider, VirtualFile(dir.resolve("b.txt")), "{\"x\":1}")
    }
    assertEquals(listOf(VirtualFileExtraDataHolder("encoding", RdFileId(1), "{}"), VirtualFileExtraDataHolder("encoding", RdFileId(2), "{\"x\":1}")), sent)
  }
}
