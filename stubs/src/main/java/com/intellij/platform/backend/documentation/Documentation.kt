// Stand-in for the IDE's documentation API (host API, not fetched): something documentation is shown for, its
// presentation, and the link handlers (extensions) that turn a link in a documentation page into another target.
package com.intellij.platform.backend.documentation

import com.intellij.model.Pointer
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.platform.backend.presentation.TargetPresentation
import com.intellij.psi.PsiFile

interface DocumentationTarget {
  fun createPointer(): Pointer<out DocumentationTarget>
  fun computePresentation(): TargetPresentation
  fun computeDocumentation(): DocumentationResult? = null
}

/** A documentation page: its HTML now, or computed later. */
sealed interface DocumentationResult {
  class Documentation(val html: String) : DocumentationResult
  class AsyncDocumentation(val supplier: suspend () -> DocumentationResult?) : DocumentationResult

  companion object {
    @JvmStatic fun documentation(html: String): Documentation = Documentation(html)
    @JvmStatic fun asyncDocumentation(supplier: suspend () -> DocumentationResult?): DocumentationResult = AsyncDocumentation(supplier)
  }
}

/** Where a documentation link leads. */
class LinkResolveResult private constructor(val target: DocumentationTarget) {
  companion object {
    @JvmStatic fun resolvedTarget(target: DocumentationTarget): LinkResolveResult = LinkResolveResult(target)
  }
}

/** Extension `com.intellij.platform.backend.documentation.targetProvider`: what is documented at an offset of a file. */
interface DocumentationTargetProvider {
  fun documentationTargets(file: PsiFile, offset: Int): List<DocumentationTarget>

  companion object {
    @JvmField val EP_NAME: ExtensionPointName<DocumentationTargetProvider> =
      ExtensionPointName("com.intellij.platform.backend.documentation.targetProvider")
  }
}

/** Extension `com.intellij.platform.backend.documentation.linkHandler`. */
interface DocumentationLinkHandler {
  /** The target a link of [target]'s page leads to, or null if this handler doesn't know the link. */
  fun resolveLink(target: DocumentationTarget, url: String): DocumentationTarget?
}
