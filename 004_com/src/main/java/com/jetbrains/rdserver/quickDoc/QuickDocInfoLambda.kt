/*
 * Produces quick-doc element info for an already resolved documentation target by computing its
 * presentation and handing it to the host with the target's pointer and the caller's coroutine
 * scope.
 */
package com.jetbrains.rdserver.quickDoc

import com.intellij.model.Pointer
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import kotlinx.coroutines.CoroutineScope

internal class QuickDocInfoLambda(
  private val host: BackendEditorMouseHoverPopupHost,
  private val targetPointer: Pointer<out DocumentationTarget>,
  private val target: DocumentationTarget
) {
  suspend fun run(scope: CoroutineScope): QuickDocElementInfo? {
    val targetPresentation = target.computePresentation()
    return host.computeQuickDocElementInfo(scope, targetPointer, targetPresentation)
  }
}
