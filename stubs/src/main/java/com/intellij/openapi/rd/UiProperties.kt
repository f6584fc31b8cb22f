// Stand-in for the IDE's RPC property helpers (host API, not fetched): only the members this project calls.
package com.intellij.openapi.rd

import com.intellij.openapi.application.runInEdt
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property

/** A property for the UI that follows [f] of this one's values, updated on the UI thread while [lifetime] lasts. */
fun <T, R> IPropertyView<T>.mapIntoUiProperty(lifetime: Lifetime, f: (T) -> R): IPropertyView<R> {
  val target = Property(f(value))
  change.advise(lifetime) { runInEdt { target.value = f(it) } }
  return target
}
