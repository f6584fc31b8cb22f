// Stand-in for the RPC framework's observable map (com.jetbrains.rd.util.reactive; the maker's, not fetched):
// puts and removals are signalled; `view` gives each entry a lifetime that ends when the entry goes.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.ConcurrentHashMap

interface IViewableMap<K : Any, V : Any> : MutableMap<K, V> {
  sealed class Event<K, V>(val key: K) {
    class Add<K, V>(key: K, val newValue: V) : Event<K, V>(key)
    class Update<K, V>(key: K, val oldValue: V, val newValue: V) : Event<K, V>(key)
    class Remove<K, V>(key: K, val oldValue: V) : Event<K, V>(key)
  }

  fun advise(lifetime: Lifetime, handler: (Event<K, V>) -> Unit)

  /** Calls [handler] for every entry, now and later, with a lifetime that ends when the entry is removed or replaced. */
  fun view(lifetime: Lifetime, handler: (Lifetime, Map.Entry<K, V>) -> Unit)

  fun view(lifetime: Lifetime, handler: (Lifetime, K, V) -> Unit) = view(lifetime) { lt, entry: Map.Entry<K, V> -> handler(lt, entry.key, entry.value) }
}

open class ViewableMap<K : Any, V : Any> private constructor(private val storage: MutableMap<K, V>) :
  IViewableMap<K, V>, MutableMap<K, V> by storage {
  constructor() : this(java.util.Collections.synchronizedMap(LinkedHashMap()))

  private val changes = Signal<IViewableMap.Event<K, V>>()

  override fun advise(lifetime: Lifetime, handler: (IViewableMap.Event<K, V>) -> Unit) = changes.advise(lifetime, handler)

  override fun view(lifetime: Lifetime, handler: (Lifetime, Map.Entry<K, V>) -> Unit) {
    val entryLifetimes = ConcurrentHashMap<K, LifetimeDefinition>()
    fun open(key: K, value: V) {
      val entryLifetime = lifetime.createNested().also { entryLifetimes[key] = it }
      handler(entryLifetime, java.util.AbstractMap.SimpleImmutableEntry(key, value))
    }
    storage.entries.toList().forEach { open(it.key, it.value) }
    advise(lifetime) { event ->
      when (event) {
        is IViewableMap.Event.Add -> open(event.key, event.newValue)
        is IViewableMap.Event.Update -> { entryLifetimes.remove(event.key)?.terminate(); open(event.key, event.newValue) }
        is IViewableMap.Event.Remove -> entryLifetimes.remove(event.key)?.terminate()
      }
    }
  }

  override fun put(key: K, value: V): V? {
    val old = storage.put(key, value)
    changes.fire(if (old == null) IViewableMap.Event.Add(key, value) else IViewableMap.Event.Update(key, old, value))
    return old
  }

  override fun remove(key: K): V? = storage.remove(key)?.also { changes.fire(IViewableMap.Event.Remove(key, it)) }

  override fun putAll(from: Map<out K, V>) = from.forEach { (k, v) -> put(k, v) }

  override fun clear() = storage.keys.toList().forEach { remove(it) }
}

/** Keeps [target] holding [transform] of every entry of this map while [lifetime] lasts. */
fun <K : Any, V : Any, R : Any> IViewableMap<K, V>.flowInto(lifetime: Lifetime, target: MutableMap<K, R>, transform: (V) -> R) {
  view(lifetime) { entryLifetime, entry ->
    target[entry.key] = transform(entry.value)
    entryLifetime.onTermination { target.remove(entry.key) }
  }
}
