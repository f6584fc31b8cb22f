/*
 * Follows a documentation link from a target. handleLink resolves the URL against the target
 * pointer, and the host then builds element info from the resolved request's own target pointer
 * and presentation rather than from the original target.
 */
package com.jetbrains.rdserver.quickDoc

import com.intellij.model.Pointer
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.impl.InternalLinkResult
import com.intellij.platform.backend.documentation.impl.handleLink
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import kotlinx.coroutines.CoroutineScope

internal class QuickDocLinkLambda(
  private val targetPointer: Pointer<out DocumentationTarget>,
  private val url: String,
  private val host: BackendEditorMouseHoverPopupHost
) {
  suspend fun run(scope: CoroutineScope): QuickDocElementInfo? {
    val linkResult = handleLink(targetPointer, url)
    // Any link result other than an internal request makes run return null.
    val linkRequest = (linkResult as? InternalLinkResult.Request) ?: return null
    val target = linkRequest.request.targetPointer
    val targetPresentation = linkRequest.request.presentation
    return host.computeQuickDocElementInfo(scope, target, targetPresentation)
  }
}
