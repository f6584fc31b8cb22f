package com.jetbrains.rdserver.quickDoc

import com.intellij.model.Pointer
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.presentation.TargetPresentation
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import kotlinx.coroutines.CoroutineScope

/** Serves quick documentation to one client's project session. */
class BackendEditorMouseHoverPopupHost(val session: ClientProjectSession) {
  val project: Project get() = session.project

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
}
