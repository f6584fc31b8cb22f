// Stand-in for the IDE's container helpers (host API, not fetched): only the members this project calls.
package com.intellij.util.containers

import java.util.concurrent.CopyOnWriteArrayList

/** A list safe to change while other threads read it. */
interface ConcurrentList<E> : MutableList<E>

object ContainerUtil {
  private class CopyOnWriteList<E> : CopyOnWriteArrayList<E>(), ConcurrentList<E>

  @JvmStatic fun <E> createConcurrentList(): ConcurrentList<E> = CopyOnWriteList()

  @JvmStatic fun <T, V> map(collection: Collection<T>, mapping: java.util.function.Function<in T, out V>): List<V> =
    collection.map { mapping.apply(it) }

  @JvmStatic fun <T> filter(array: Array<T>, condition: com.intellij.openapi.util.Condition<in T>): List<T> =
    array.filter { condition.value(it) }

  /** The first element the condition holds for, or null. */
  @JvmStatic fun <T> find(iterable: Iterable<T>, condition: com.intellij.openapi.util.Condition<in T>): T? =
    iterable.firstOrNull { condition.value(it) }
}
