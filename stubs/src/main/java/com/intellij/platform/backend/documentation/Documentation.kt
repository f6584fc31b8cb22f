// Stand-in for the IDE's documentation API (host API, not fetched): something documentation is shown for, its
// presentation, and the link handlers (extensions) that turn a link in a documentation page into another target.
package com.intellij.platform.backend.documentation

import com.intellij.model.Pointer

class TargetPresentation(val presentableText: String, val locationText: String? = null)

interface DocumentationTarget {
  fun createPointer(): Pointer<out DocumentationTarget>
  fun computePresentation(): TargetPresentation
}

/** Extension `com.intellij.platform.backend.documentation.linkHandler`. */
interface DocumentationLinkHandler {
  /** The target a link of [target]'s page leads to, or null if this handler doesn't know the link. */
  fun resolveLink(target: DocumentationTarget, url: String): DocumentationTarget?
}
