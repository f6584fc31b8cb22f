// Stand-in for the RPC framework's reactive primitives (com.jetbrains.rd.util.reactive; the maker's, not fetched):
// signals and properties whose subscribers are bound to a lifetime.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CopyOnWriteArrayList

interface ISource<out T> {
  fun advise(lifetime: Lifetime, handler: (T) -> Unit)
}

interface ISignal<T> : ISource<T> {
  fun fire(value: T)
}

open class Signal<T> : ISignal<T> {
  private val handlers = CopyOnWriteArrayList<(T) -> Unit>()
  override fun fire(value: T) { handlers.forEach { it(value) } }
  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    handlers.add(handler)
    lifetime.onTermination { handlers.remove(handler) }
  }
}

fun ISignal<Unit>.fire() = fire(Unit)

interface IPropertyView<out T> : ISource<T> {
  val value: T
  val change: ISource<T>
}

interface IProperty<T> : IPropertyView<T> {
  override var value: T
  fun set(newValue: T) { value = newValue }
}

/** A value with change notification; `advise` first calls the handler with the current value. */
open class Property<T>(initial: T) : IProperty<T> {
  private val changes = Signal<T>()
  override val change: ISource<T> get() = changes
  @Volatile private var current: T = initial
  override var value: T
    get() = current
    set(newValue) {
      if (current == newValue) return
      current = newValue
      changes.fire(newValue)
    }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    changes.advise(lifetime, handler)
    handler(current)
  }
}

/** A value that may be absent (the previous value before the first change). */
sealed class Maybe<out T> {
  object None : Maybe<Nothing>()
  class Just<out T>(val value: T) : Maybe<T>()

  val asNullable: T? get() = (this as? Just<T>)?.value
}

fun <T> IPropertyView<T>.adviseWithPrev(lifetime: Lifetime, handler: (prev: Maybe<T>, cur: T) -> Unit) {
  var prev: Maybe<T> = Maybe.None
  advise(lifetime) { cur -> handler(prev, cur); prev = Maybe.Just(cur) }
}

/** Keeps [target] equal to this source's values while [lifetime] lasts. */
fun <T> ISource<T>.flowInto(lifetime: Lifetime, target: IProperty<in T>) {
  advise(lifetime) { target.value = it }
}

interface IOptPropertyView<T> : IPropertyView<T>

interface IOptProperty<T> : IOptPropertyView<T>, IProperty<T>

open class OptProperty<T>(initial: T) : Property<T>(initial), IOptProperty<T> {
  val valueOrNull: T? get() = value
}

/** A value that is absent until first set; `advise` calls the handler with the value once there is one. */
class OptionalProperty<T : Any> : ISource<T> {
  private val changes = Signal<T>()
  @Volatile var valueOrNull: T? = null
    private set

  fun set(newValue: T) {
    if (valueOrNull == newValue) return
    valueOrNull = newValue
    changes.fire(newValue)
  }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    changes.advise(lifetime, handler)
    valueOrNull?.let(handler)
  }
}

fun <T> ISource<T>.adviseOnce(lifetime: Lifetime, handler: (T) -> Unit) {
  val nested = lifetime.createNested()
  advise(nested) { if (nested.isAlive) { nested.terminate(); handler(it) } }
}

fun ISource<Boolean>.whenTrue(lifetime: Lifetime, action: (Lifetime) -> Unit) = whenValue(lifetime, true, action)
fun ISource<Boolean>.whenFalse(lifetime: Lifetime, action: (Lifetime) -> Unit) = whenValue(lifetime, false, action)

private fun ISource<Boolean>.whenValue(lifetime: Lifetime, expected: Boolean, action: (Lifetime) -> Unit) {
  var inner: com.jetbrains.rd.util.lifetime.LifetimeDefinition? = null
  advise(lifetime) {
    inner?.terminate(); inner = null
    if (it == expected) inner = lifetime.createNested().also(action)
  }
}

/** A read-only view whose value is [f] of this property's value, kept in step with it. */
fun <T, R> IPropertyView<T>.map(f: (T) -> R): IPropertyView<R> {
  val source = this
  return object : IPropertyView<R> {
    override val value: R get() = f(source.value)
    override val change: ISource<R> = object : ISource<R> {
      override fun advise(lifetime: Lifetime, handler: (R) -> Unit) = source.change.advise(lifetime) { handler(f(it)) }
    }
    override fun advise(lifetime: Lifetime, handler: (R) -> Unit) = source.advise(lifetime) { handler(f(it)) }
  }
}

/** Calls [handler] for each non-null value, with a lifetime that ends when the value changes. */
fun <T : Any> IPropertyView<T?>.viewNotNull(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) {
  var inner: com.jetbrains.rd.util.lifetime.LifetimeDefinition? = null
  advise(lifetime) { value ->
    inner?.terminate(); inner = null
    if (value != null) inner = lifetime.createNested().also { handler(it, value) }
  }
}

val IPropertyView<Boolean>.hasTrueValue: Boolean get() = value

/** The value of an optional property, or [default] while it has none. */
fun <T : Any> IPropertyView<T?>.valueOrDefault(default: T): T = value ?: default
