// Stand-in for the RPC framework's lifetimes (com.jetbrains.rd.util.lifetime; the maker's, not fetched):
// a lifetime ends once, running its termination actions in reverse order; nested lifetimes end with their parent.
package com.jetbrains.rd.util.lifetime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class Lifetime internal constructor() {
  private val actions = ArrayList<() -> Unit>()
  @Volatile var isAlive: Boolean = true
    internal set

  val lifetime: Lifetime get() = this

  fun onTermination(action: () -> Unit) {
    val runNow = synchronized(actions) { if (isAlive) { actions.add(action); false } else true }
    if (runNow) action()
  }

  fun onTerminationIfAlive(action: () -> Unit): Boolean =
    synchronized(actions) { if (isAlive) { actions.add(action); true } else false }

  fun <T> bracketIfAlive(opening: () -> T, terminationAction: () -> Unit): T? {
    if (!isAlive) return null
    val result = opening()
    onTermination(terminationAction)
    return result
  }

  /** As [bracketIfAlive], but a terminated lifetime is an error. */
  fun <T> bracketOrThrow(opening: () -> T, terminationAction: () -> Unit): T =
    bracketIfAlive(opening, terminationAction) ?: throw kotlinx.coroutines.CancellationException("Lifetime is terminated")

  fun createNested(): LifetimeDefinition {
    val nested = LifetimeDefinition()
    onTermination { nested.terminate() }
    return nested
  }

  val coroutineScope: CoroutineScope by lazy {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    onTermination { scope.cancel() }
    scope
  }

  internal fun terminateInternal() {
    val toRun = synchronized(actions) {
      if (!isAlive) return
      isAlive = false
      actions.toList().also { actions.clear() }
    }
    toRun.asReversed().forEach { it() }
  }

  companion object {
    @JvmField val Eternal: Lifetime = Lifetime()
  }
}

class LifetimeDefinition : Lifetime() {
  @JvmOverloads fun terminate(supportsTerminationUnderExecuting: Boolean = false) = terminateInternal()
}

val Lifetime.isNotAlive: Boolean get() = !isAlive

/** The framework also offers the check as an extension (imported by name). */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER") val Lifetime.isAlive: Boolean get() = this.isAlive

/** One lifetime at a time: `next()` ends the previous one. */
class SequentialLifetimes(private val parent: Lifetime) {
  private var current: LifetimeDefinition? = null
  fun next(): LifetimeDefinition = synchronized(this) {
    current?.terminate()
    parent.createNested().also { current = it }
  }
}
