// Stand-in for the IDE's span helper (host API, not fetched): runs a block inside a started span and ends it.
package com.intellij.platform.diagnostic.telemetry.helpers

import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.SpanBuilder
import io.opentelemetry.api.trace.StatusCode

inline fun <T> SpanBuilder.use(block: (Span) -> T): T {
  val span = startSpan()
  try {
    return span.makeCurrent().use { block(span) }
  }
  catch (e: Throwable) {
    span.recordException(e)
    span.setStatus(StatusCode.ERROR)
    throw e
  }
  finally {
    span.end()
  }
}
