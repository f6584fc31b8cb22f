package com.jetbrains.rdserver.fileEditors

import com.codeWithMe.test.connectClient
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.RdFileEditorCompositeId
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class BackendFileEditorHostTest {
  @TempDir lateinit var dir: Path

  private fun editor(type: String, file: VirtualFile) = FileEditorWithProvider(
    object : FileEditor { override val name = "$type editor"; override val file = file },
    object : FileEditorProvider { override val editorTypeId = type })

  @Test
  fun `each editor of a composite gets a model`() {
    val project = HostApplication().openProject(dir)
    val host = connectClient("c", ClientType.CONTROLLER).projectSession(project).service<BackendFileEditorHost>()
    val file = VirtualFile(dir.resolve("a.txt"))
    val models = runBlocking { host.createEditorModels(RdFileEditorCompositeId(7), listOf(editor("text", file), editor("preview", file))) }
    assertEquals(listOf("text", "preview"), models.map { it.id.editorTypeId })
    assertEquals(listOf("text editor", "preview editor"), models.map { it.model.name })
    assertEquals(file.url, models[0].model.fileUrl)
  }
}
