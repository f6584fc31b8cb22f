/*
 * Checks that custom-data changes published on a project's message bus are forwarded to a
 * controller client. Each change is sent as a holder with the provider's id, the file's protocol
 * id and the data text, in publication order.
 */
package com.jetbrains.rdserver.vfs

import com.codeWithMe.test.connectClient
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileCustomDataChangeListener
import com.intellij.openapi.vfs.VirtualFileCustomDataProvider
import com.jetbrains.codeWithMe.model.VirtualFileExtraDataHolder
import com.jetbrains.codeWithMe.model.getVirtualFilesExtrasModel
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.protocolModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class BackendVirtualFileExtrasHostTest {
  @TempDir lateinit var dir: Path

  @Test
  fun `a file's changed extra data reaches the client under the file's id`() {
    val project = HostApplication().openProject(dir)
    val session = connectClient("c", ClientType.CONTROLLER).projectSession(project)
    val sent = ArrayList<VirtualFileExtraDataHolder>()
    // Records every holder the session sends.
    getVirtualFilesExtrasModel(session.protocolModel).sendExtraData.advise(Lifetime.Eternal) { sent.add(it) }
    // The provider id "encoding" becomes the first field of each holder.
    val provider = object : VirtualFileCustomDataProvider<String> { override val id = "encoding" }
    val changes = project.messageBus.syncPublisher(VirtualFileCustomDataChangeListener.TOPIC) // as the host publishes a plug-in's change
    changes.dataChanged(provider, VirtualFile(dir.resolve("a.txt")), "{}")
    changes.dataChanged(provider, VirtualFile(dir.resolve("b.txt")), "{\"x\":1}")
    // The first file gets id 1 and the second id 2, and the data text passes through unchanged.
    assertEquals(listOf(VirtualFileExtraDataHolder("encoding", RdFileId(1), "{}"), VirtualFileExtraDataHolder("encoding", RdFileId(2), "{\"x\":1}")), sent)
  }
}
