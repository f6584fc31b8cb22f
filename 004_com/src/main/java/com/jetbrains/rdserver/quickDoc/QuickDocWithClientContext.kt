/*
 * Runs the link-following lambda inside a coroutine context that carries the current client id, so
 * code reached through QuickDocLinkLambda sees the same client as the caller.
 */
package com.jetbrains.rdserver.quickDoc

import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.model.Pointer
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class QuickDocWithClientContext(
  private val targetPointer: Pointer<out DocumentationTarget>,
  private val url: String,
  private val host: BackendEditorMouseHoverPopupHost
) {
  suspend fun run(scope: CoroutineScope): QuickDocElementInfo? {
    return withContext(ClientId.current.asContextElement()) {
      // The scope handed on is the one created by withContext, which carries the client-id
      // element.
      QuickDocLinkLambda(targetPointer, url, host).run(this)
    }
  }
}
