package com.jetbrains.thinclient.quickDoc

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.DocumentationTargetProvider
import com.intellij.psi.PsiFile
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rdserver.editors.BackendEditorHost

/**
 * Quick documentation in a client editor: the target at an offset is served by a quick-doc session on the backend.
 * Each new documentation request gets its own session lifetime, which ends the previous one.
 */
class ThinClientEditorDocumentationTargetProvider(val project: Project) : Disposable {
  private val projectLifetime = LifetimeDefinition()
  private val sessionLifetimes = SequentialLifetimes(projectLifetime)

  val nextLifetime: Lifetime
    get() = sessionLifetimes.next()

  fun documentationTargets(editorId: TextControlId, offset: Int): List<DocumentationTarget> =
    listOf(ThinClientDocumentationTarget(this, editorId, offset))

  override fun dispose() = projectLifetime.terminate()

  /**
   * Extension `com.intellij.platform.backend.documentation.targetProvider`, which an editor asks for what is documented at an
   * offset of its file: the current client's editor of the file (opened for the client, so known by its text-control id)
   * gets the target from its project's provider.
   */
  object InClientEditors : DocumentationTargetProvider {
    override fun documentationTargets(file: PsiFile, offset: Int): List<DocumentationTarget> {
      val session = ClientSessionsManager.getAppSession(ClientId.current)?.takeIf { it.isRemote } ?: return emptyList()
      val editorId = BackendEditorHost.getInstance(session).synchronizers.entries.firstOrNull { it.value.editor.document.file == file.virtualFile }?.key
                     ?: return emptyList()
      return file.project.service<ThinClientEditorDocumentationTargetProvider>().documentationTargets(editorId, offset)
    }
  }
}
