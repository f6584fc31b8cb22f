/*
 * Tests the backend quick-documentation host that serves a remote client's project session. Three
 * fixtures feed it: Doc is a fixed target that presents its name and "in <name>.kt",
 * SeeAlsoHandler resolves "see:" links into a new Doc, and FooEverywhere offers Doc("Foo") at
 * every file and offset. The first test registers the provider and handler as extensions, opens an
 * editor for a guest, and calls the host both through the guest's protocol model and through the
 * service directly. The second test calls the service's compute methods with no editor at all. In
 * the first test, the failure hook must be installed before the timed protocol request so that the
 * logged read-action failure is captured.
 */
package com.jetbrains.rdserver.quickDoc

import com.intellij.codeWithMe.ClientId
import com.intellij.idea.HostApplication
import com.intellij.idea.Registration
import com.intellij.model.Pointer
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.components.service
import com.intellij.platform.backend.documentation.DocumentationLinkHandler
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.presentation.TargetPresentation
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.codeWithMe.test.connectClient
import com.codeWithMe.test.firstLoggedFailure
import com.codeWithMe.test.stoppedAtHiddenStrings
import com.intellij.openapi.application.NonBlockingReadAction
import java.util.concurrent.TimeUnit
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.documentation.DocumentationTargetProvider
import com.intellij.psi.PsiFile
import com.jetbrains.rd.ide.model.QuickDocSession
import com.jetbrains.rd.ide.model.SessionRequest
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.quickDocHostModel
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.editors.getTextControlId
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.jupiter.api.Assertions.assertTrue
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class Doc(private val name: String) : DocumentationTarget {
  override fun createPointer(): Pointer<out DocumentationTarget> = Pointer.hardPointer(this)
  /**
   * For example, Doc("Bar") presents as name "Bar" and location "in Bar.kt", which is exactly the
   * QuickDocElementInfo the assertions expect.
   */
  override fun computePresentation() = TargetPresentation(name, "in $name.kt")
}

class SeeAlsoHandler : DocumentationLinkHandler {
  override fun resolveLink(target: DocumentationTarget, url: String) = if (url.startsWith("see:")) Doc(url.removePrefix("see:")) else null
}

class FooEverywhere : DocumentationTargetProvider {
  /**
   * File and offset are ignored, so any editor position yields exactly one target, Foo.
   */
  override fun documentationTargets(file: PsiFile, offset: Int) = listOf(Doc("Foo"))
}

class QuickDocTest {
  @Test
  fun `a client's quick-doc request for its own editor is computed there, and stops at the endpoints' hidden strings`(@TempDir dir: Path) = runBlocking {
    // The two registrations are added to the descriptor read from disk. Each names its class by
    // its JVM name under "implementation", so the host can instantiate it.
    val app = HostApplication(HostApplication.readDescriptor() +
      Registration("targetProvider", "com.intellij.platform.backend.documentation", mapOf("implementation" to FooEverywhere::class.java.name)) +
      Registration("linkHandler", "com.intellij.platform.backend.documentation", mapOf("implementation" to SeeAlsoHandler::class.java.name)))
    val project = app.openProject(dir)
    val guest = connectClient("guest", ClientType.GUEST)
    val session = guest.projectSession(project) // its preloaded quick-doc host answers the client from now on
    val model = session.protocolModel.quickDocHostModel
    val file = VirtualFile(Files.writeString(dir.resolve("a.txt"), "text"))
    // The editor is opened under the guest's ClientId, so it belongs to the guest and its text
    // control id is one the guest's session knows.
    val editor = ClientId.withClientId(guest.clientId) { (FileEditorManager.getInstance(project).openFile(file, true).single() as TextEditor).editor }
    val id = editor.getTextControlId()!!

    // A request for a control id that no open editor has (document 2, "other") gets null rather
    // than an error.
    assertNull(model.startQuickDocSession.startSuspending(SessionRequest(TextControlId(RdDocumentId(2), "other"), 0)))
    // Calling the service directly with the guest's editor at offset 0 gives one element, the Foo
    // target from FooEverywhere.
    val docSession = session.service<BackendEditorMouseHoverPopupHost>().getQuickDocSession(editor, id, 0)!!
    assertEquals(QuickDocSession(id, listOf(QuickDocElementInfo("Foo", "in Foo.kt"))), docSession)
    // Links followed from the session go through SeeAlsoHandler, so "see:Bar" gives Bar's
    // presentation.
    assertEquals(QuickDocElementInfo("Bar", "in Bar.kt"), docSession.fetchInfoByLink.startSuspending("see:Bar"))
    // Installed before the next request so that a failure logged from inside a non-blocking read
    // action is caught.
    val failures = firstLoggedFailure(NonBlockingReadAction::class.java)
    // Through the protocol, the same request for the real id never answers; withTimeoutOrNull
    // gives null after 1000 ms, and the assertion expects that null.
    assertNull(withTimeoutOrNull(1000) { model.startQuickDocSession.startSuspending(SessionRequest(id, 0)) })
    // The class is loaded by its name plus "Kt" with initialize set to false, so loading it does
    // not run its static initializer.
    val endpoints = Class.forName(BackendEditorMouseHoverPopupHostEndpoints::class.java.name + "Kt", false, javaClass.classLoader)
    // Waits at most 5 seconds for the logged failure, then checks that its trace ends at that
    // class's hidden strings.
    assertTrue(stoppedAtHiddenStrings(failures.get(5, TimeUnit.SECONDS), endpoints)) // the failed read action is logged
  }

  @Test
  fun `the client's quick documentation gives a target's info and follows links for the client`(@TempDir dir: Path) = runBlocking {
    val app = HostApplication(HostApplication.readDescriptor() +
      Registration("linkHandler", "com.intellij.platform.backend.documentation", mapOf("implementation" to SeeAlsoHandler::class.java.name)))
    val project = app.openProject(dir)
    val guest = RemoteAppSessionImpl(ClientId("guest"), ClientType.GUEST, Protocol("g"))
    // The session is built directly from a ClientId and a bare Protocol instead of through
    // connectClient, and the service is taken from its project session.
    val host = guest.projectSession(project).service<BackendEditorMouseHoverPopupHost>()

    // The receiving coroutine scope is passed as the first argument to each compute call.
    assertEquals(QuickDocElementInfo("Foo", "in Foo.kt"), host.computeTargetInfo(this, Doc("Foo")))
    assertEquals(QuickDocElementInfo("Bar", "in Bar.kt"), host.computeLinkInfo(this, Pointer.hardPointer(Doc("Foo")), "see:Bar"))
    assertNull(host.computeLinkInfo(this, Pointer.hardPointer(Doc("Foo")), "http://example.invalid"))
    // A pointer that dereferences to null gives null even for a link the handler could resolve.
    assertNull(host.computeLinkInfo(this, Pointer { null }, "see:Bar"))
  }
}
