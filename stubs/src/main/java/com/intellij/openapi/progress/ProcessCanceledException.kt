// Stand-in for the IDE's cancellation exception (host API, not fetched).
package com.intellij.openapi.progress

/** Thrown when the IDE cancels a running computation; never swallowed. */
open class ProcessCanceledException : RuntimeException()
