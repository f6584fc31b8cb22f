// Stand-in for the IDE's documentation API (host API, not fetched): something documentation is shown for, its
// presentation, and the link handlers (extensions) that turn a link in a documentation page into another target.
package com.intellij.platform.backend.documentation

import com.intellij.model.Pointer
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiFile

class TargetPresentation(val presentableText: String, val locationText: String? = null)

interface DocumentationTarget {
  fun createPointer(): Pointer<out DocumentationTarget>
  fun computePresentation(): TargetPresentation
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
