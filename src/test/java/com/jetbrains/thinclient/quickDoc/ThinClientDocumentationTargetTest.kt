/*
 * A controller client opens a text file, and its editor asks the documentation providers for the
 * single target at offset 7. The backend's startQuickDocSession is then stubbed to answer with one
 * element, whose fetchInfoByLink handler builds an element from the link it receives. The target's
 * location text stays empty until the documentation has been computed, and afterwards it is filled
 * from the session's element. Resolving a link yields a new target that takes its location and
 * html from fetchInfoByLink.
 */
package com.jetbrains.thinclient.quickDoc

import com.codeWithMe.test.connectClient
import com.intellij.codeWithMe.ClientId
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.documentation.DocumentationResult
import com.intellij.platform.backend.documentation.DocumentationTargetProvider
import com.intellij.psi.PsiFile
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import com.jetbrains.rd.ide.model.QuickDocSession
import com.jetbrains.rd.ide.model.quickDocHostModel
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.editors.getTextControlId
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class ThinClientDocumentationTargetTest {
  @Test
  fun `a client editor's quick documentation is served by a backend session, and a link leads to a new target`(@TempDir dir: Path) = runBlocking {
    val project = HostApplication().openProject(dir)
    val client = connectClient("frontend", ClientType.CONTROLLER)
    val backend = client.projectSession(project).protocolModel.quickDocHostModel
    val file = VirtualFile(Files.writeString(dir.resolve("a.txt"), "text"))
    // Runs under the client's id, so the editor and the documentation targets belong to the client
    // and not to the host.
    val (editor, target) = ClientId.withClientId(client.clientId) { // the client opens the file and its editor asks for the documentation
      val opened = (FileEditorManager.getInstance(project).openFile(file, true).single() as TextEditor).editor
      opened.getTextControlId()!! to DocumentationTargetProvider.EP_NAME.extensionList.flatMap { it.documentationTargets(PsiFile(file), 7) }.single()
    }
    // The stub is installed after the target exists but before any documentation is asked for, and
    // it checks that the request carries the client editor's text control id and offset 7.
    backend.startQuickDocSession.setSuspend { _, request ->
      assertEquals(editor to 7, request.editorId to request.offset)
      QuickDocSession(editor, listOf(QuickDocElementInfo("Foo", "in Foo.kt", IconModel("foo", 16, 12), "<b>Foo</b>"))).apply {
        fetchInfoByLink.setSuspend { _, url -> QuickDocElementInfo(url, "in Bar.kt", null, "<i>$url</i>") }
      }
    }

    // Null here because the session has not answered yet; the same call gives "in Foo.kt" once the
    // documentation has been computed.
    assertNull(target.computePresentation().locationText)
    val page = (target.computeDocumentation() as DocumentationResult.AsyncDocumentation).supplier()
    assertEquals("<b>Foo</b>", (page as DocumentationResult.Documentation).html)
    assertEquals("in Foo.kt", target.computePresentation().locationText)
    // The 16 in IconModel becomes the icon's width; the 12 is not checked.
    assertEquals(16, target.computePresentation().locationIcon!!.iconWidth)

    // The stubbed handler names the element after the url, so the link "Bar" gives the html
    // <i>Bar</i>.
    val linked = (target as ThinClientDocumentationTarget).resolveLink("Bar")!!.target
    assertEquals("in Bar.kt", linked.computePresentation().locationText)
    val linkedPage = (linked.computeDocumentation() as DocumentationResult.AsyncDocumentation).supplier()
    assertEquals("<i>Bar</i>", (linkedPage as DocumentationResult.Documentation).html)
  }
}
