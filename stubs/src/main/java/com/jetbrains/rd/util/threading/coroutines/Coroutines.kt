// Stand-in for the RPC framework's coroutine helpers (com.jetbrains.rd.util.threading.coroutines; the maker's, not
// fetched): only the members this project calls.
package com.jetbrains.rd.util.threading.coroutines

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.ISource
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Suspends until the source shows a value that meets [condition] (a property's current value counts) and returns it. */
suspend fun <T> ISource<T>.nextValue(condition: (T) -> Boolean): T = suspendCancellableCoroutine { continuation ->
  val definition = LifetimeDefinition()
  continuation.invokeOnCancellation { definition.terminate() }
  advise(definition) { value ->
    if (definition.isAlive && condition(value)) {
      definition.terminate()
      continuation.resume(value)
    }
  }
}

/** Starts [block] for as long as this lifetime lasts. */
fun com.jetbrains.rd.util.lifetime.Lifetime.launch(
  context: kotlin.coroutines.CoroutineContext = kotlin.coroutines.EmptyCoroutineContext,
  block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit,
): kotlinx.coroutines.Job = coroutineScope.launch(context, block = block)
