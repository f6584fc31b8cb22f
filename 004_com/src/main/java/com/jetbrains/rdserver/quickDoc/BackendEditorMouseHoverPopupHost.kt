package com.jetbrains.rdserver.quickDoc

import com.intellij.model.Pointer
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.DocumentationTargetProvider
import com.intellij.platform.backend.presentation.TargetPresentation
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.jetbrains.rd.ide.model.HoverTooltip
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import com.jetbrains.rd.ide.model.QuickDocSession
import com.jetbrains.rd.ide.model.TextControlId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal val logger: Logger = Logger.getInstance(BackendEditorMouseHoverPopupHost::class.java)

/** Serves quick documentation to one client's project session; it answers the client's requests from its start. */
class BackendEditorMouseHoverPopupHost(val session: ClientProjectSession, scope: CoroutineScope) {
  val project: Project get() = session.project

  init {
    scope.launch(start = CoroutineStart.UNDISPATCHED) { BackendEditorMouseHoverPopupHostEndpoints(this@BackendEditorMouseHoverPopupHost).register() }
  }

  /** The element info the client shows; null once the target is gone. */
  suspend fun computeQuickDocElementInfo(scope: CoroutineScope, targetPointer: Pointer<out DocumentationTarget>,
                                         presentation: TargetPresentation): QuickDocElementInfo? {
    targetPointer.dereference() ?: return null
    return QuickDocElementInfo(presentation.presentableText, presentation.locationText)
  }

  /** The info of the element a documentation link leads to, computed for the current client. */
  suspend fun computeLinkInfo(scope: CoroutineScope, targetPointer: Pointer<out DocumentationTarget>, url: String): QuickDocElementInfo? =
    QuickDocWithClientContext(targetPointer, url, this).run(scope)

  /** The info of a target. */
  suspend fun computeTargetInfo(scope: CoroutineScope, target: DocumentationTarget): QuickDocElementInfo? =
    QuickDocInfoLambda(this, target.createPointer(), target).run(scope)

  private fun targetsAt(file: PsiFile, offset: Int): List<DocumentationTarget> =
    DocumentationTargetProvider.EP_NAME.extensionList.flatMap { it.documentationTargets(file, offset) }

  private fun DocumentationTarget.info() = computePresentation().let { QuickDocElementInfo(it.presentableText, it.locationText) }

  /** What is documented at [offset] of the client's editor; null where nothing is. */
  fun getQuickDocSession(editor: Editor, editorId: TextControlId, offset: Int): QuickDocSession? {
    val file = PsiDocumentManager.getInstance(project).getPsiFile(editor.document) ?: return null
    val targets = targetsAt(file, offset).ifEmpty { return null }
    return QuickDocSession(editorId, targets.map { it.info() }).apply { // a link on the page leads from the first element
      fetchInfoByLink.setSuspend { _, url -> coroutineScope { computeLinkInfo(this, targets.first().createPointer(), url) } }
    }
  }

  /** The tooltip shown when the client's mouse rests at [offset]: the first documented element there. */
  fun getHoverTooltip(editor: Editor, file: PsiFile, offset: Int): HoverTooltip? = targetsAt(file, offset).firstOrNull()?.let { HoverTooltip(it.info()) }
}
