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
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class Doc(private val name: String) : DocumentationTarget {
  override fun createPointer(): Pointer<out DocumentationTarget> = Pointer.hardPointer(this)
  override fun computePresentation() = TargetPresentation(name, "in $name.kt")
}

class SeeAlsoHandler : DocumentationLinkHandler {
  override fun resolveLink(target: DocumentationTarget, url: String) = if (url.startsWith("see:")) Doc(url.removePrefix("see:")) else null
}

class QuickDocTest {
  @Test
  fun `the client's quick documentation gives a target's info and follows links for the client`(@TempDir dir: Path) = runBlocking {
    val app = HostApplication(HostApplication.readDescriptor() +
      Registration("linkHandler", "com.intellij.platform.backend.documentation", mapOf("implementation" to SeeAlsoHandler::class.java.name)))
    val project = app.openProject(dir)
    val guest = RemoteAppSessionImpl(ClientId("guest"), ClientType.GUEST, Protocol("g"))
    val host = guest.projectSession(project).service<BackendEditorMouseHoverPopupHost>()

    assertEquals(QuickDocElementInfo("Foo", "in Foo.kt"), host.computeTargetInfo(this, Doc("Foo")))
    assertEquals(QuickDocElementInfo("Bar", "in Bar.kt"), host.computeLinkInfo(this, Pointer.hardPointer(Doc("Foo")), "see:Bar"))
    assertNull(host.computeLinkInfo(this, Pointer.hardPointer(Doc("Foo")), "http://example.invalid"))
    assertNull(host.computeLinkInfo(this, Pointer { null }, "see:Bar"))
  }
}
