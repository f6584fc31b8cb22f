// Stand-in for the IDE's documentation link handling (host API, not fetched): a link is resolved by the first
// registered link handler that knows it.
package com.intellij.platform.backend.documentation.impl

import com.intellij.model.Pointer
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.platform.backend.documentation.DocumentationLinkHandler
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.presentation.TargetPresentation

class DocumentationRequest(val targetPointer: Pointer<out DocumentationTarget>, val presentation: TargetPresentation)

sealed class InternalLinkResult {
  class Request(val request: DocumentationRequest) : InternalLinkResult()
  object CannotResolve : InternalLinkResult()
}

private val LINK_HANDLER_EP = ExtensionPointName<DocumentationLinkHandler>("com.intellij.platform.backend.documentation.linkHandler")

suspend fun handleLink(targetPointer: Pointer<out DocumentationTarget>, url: String): InternalLinkResult {
  val target = targetPointer.dereference() ?: return InternalLinkResult.CannotResolve
  val next = LINK_HANDLER_EP.extensionList.firstNotNullOfOrNull { it.resolveLink(target, url) } ?: return InternalLinkResult.CannotResolve
  return InternalLinkResult.Request(DocumentationRequest(next.createPointer(), next.computePresentation()))
}
