/*
 * Tests opening files on the host on behalf of a connected controller. Each test opens a file
 * inside ClientId.withClientId for that client. The host then builds its text editor plus the
 * editor of each registered provider that accepts the file, and publishes their models in the
 * client's project-session fileEditorsModel. The tests check editor order and names, check that
 * reopening a file yields a second text editor known to BackendEditorHost, and check that a binary
 * file skips the text editor.
 */
package com.jetbrains.rdserver.fileEditors

import com.codeWithMe.test.connectClient
import com.intellij.codeWithMe.ClientId
import com.intellij.idea.HostApplication
import com.intellij.idea.Registration
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.RdFileEditorCompositeId
import com.jetbrains.rd.ide.model.fileEditorsModel
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.editors.getTextControlId
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

/**
 * A test provider that accepts files ending in md or png and gives each one a new editor named
 * preview editor for that file.
 */
class Previews : FileEditorProvider {
  override val editorTypeId = "preview"
  /**
   * The extension is compared exactly, so an upper-case MD or a file with no extension is not
   * accepted.
   */
  override fun accept(project: Project, file: VirtualFile) = file.extension in setOf("md", "png")
  override fun createEditor(project: Project, file: VirtualFile): FileEditor = object : FileEditor {
    override val name = "preview editor"
    override val file = file
  }
}

class BackendFileEditorHostTest {
  @TempDir lateinit var dir: Path

  @Test
  fun `a client's file opens in the host's text editor and each accepting provider's editor, whose models reach the client`() {
    val project = HostApplication(HostApplication.readDescriptor() + Registration("fileEditorProvider", "com.intellij", mapOf("implementation" to Previews::class.java.name))).openProject(dir)
    val client = connectClient("c", ClientType.CONTROLLER)
    val file = VirtualFile(Files.writeString(dir.resolve("a.md"), "# A"))
    ClientId.withClientId(client.clientId) { FileEditorManager.getInstance(project).openFile(file, true) }
    // The !! fails if the client model has no composite under id 1.
    val models = client.projectSession(project).protocolModel.fileEditorsModel.composites[RdFileEditorCompositeId(1)]!!
    // The text editor comes first, then the provider's.
    assertEquals(listOf("text", "preview"), models.map { it.id.editorTypeId })
    assertEquals(listOf("text editor", "preview editor"), models.map { it.model.name })
    assertEquals(file.url, models[0].model.fileUrl)
  }

  @Test
  fun `a file the client opens again gets a second text editor, and both stay kept in step`() {
    val project = HostApplication(HostApplication.readDescriptor()).openProject(dir)
    val client = connectClient("c", ClientType.CONTROLLER)
    val file = VirtualFile(Files.writeString(dir.resolve("a.txt"), "a"))
    // Opening the same file twice as the client gives two separate text editors.
    val editors = List(2) { ClientId.withClientId(client.clientId) { (FileEditorManager.getInstance(project).openFile(file, true).single() as TextEditor).editor } }
    // Each editor's text control id leads BackendEditorHost back to that same editor; the !! on
    // getTextControlId fails if an editor has none.
    assertEquals(editors, editors.map { BackendEditorHost.getInstance(client).tryGetOwnRemoteEditor(it.getTextControlId()!!) })
  }

  @Test
  fun `a client's binary file is declined by the host's text editor and opens in the other providers' editors`() {
    val project = HostApplication(HostApplication.readDescriptor() + Registration("fileEditorProvider", "com.intellij", mapOf("implementation" to Previews::class.java.name))).openProject(dir)
    val client = connectClient("c", ClientType.CONTROLLER)
    val file = VirtualFile(Files.write(dir.resolve("a.png"), byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)))
    val editors = ClientId.withClientId(client.clientId) { FileEditorManager.getInstance(project).openFile(file, true) }
    // Only the provider's editor opened; the text editor declined the file.
    assertEquals(listOf("preview editor"), editors.map { it.name })
  }
}
