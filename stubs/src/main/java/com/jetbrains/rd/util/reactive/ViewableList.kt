// Stand-in for the RPC framework's observable list (com.jetbrains.rd.util.reactive; the maker's, not fetched):
// a list whose additions, removals and replacements are signalled to subscribers.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Reports additions, removals and replacements by index; unlike the framework's IViewableList,
 * whose advise first sends an Add for each element already present, advise here reports only later
 * changes.
 */
interface IViewableList<T> : MutableList<T> {
  sealed class Event<T>(val index: Int) {
    class Add<T>(index: Int, val newValue: T) : Event<T>(index)
    class Remove<T>(index: Int, val oldValue: T) : Event<T>(index)
    class Update<T>(index: Int, val oldValue: T, val newValue: T) : Event<T>(index)
  }

  fun advise(lifetime: Lifetime, handler: (Event<T>) -> Unit)
}

open class ViewableList<T> private constructor(private val storage: MutableList<T>) : IViewableList<T>, MutableList<T> by storage {
  constructor() : this(CopyOnWriteArrayList())

  private val changes = Signal<IViewableList.Event<T>>()

  override fun advise(lifetime: Lifetime, handler: (IViewableList.Event<T>) -> Unit) = changes.advise(lifetime, handler)

  override fun add(element: T): Boolean {
    storage.add(element)
    changes.fire(IViewableList.Event.Add(storage.size - 1, element))
    return true
  }

  override fun add(index: Int, element: T) {
    storage.add(index, element)
    changes.fire(IViewableList.Event.Add(index, element))
  }

  override fun addAll(elements: Collection<T>): Boolean {
    elements.forEach { add(it) }
    return elements.isNotEmpty()
  }

  override fun removeAt(index: Int): T = storage.removeAt(index).also { changes.fire(IViewableList.Event.Remove(index, it)) }

  override fun remove(element: T): Boolean {
    val index = storage.indexOf(element)
    if (index < 0) return false
    removeAt(index)
    return true
  }

  override fun set(index: Int, element: T): T = storage.set(index, element).also { changes.fire(IViewableList.Event.Update(index, it, element)) }

  override fun clear() {
    while (storage.isNotEmpty()) removeAt(storage.size - 1)
  }
}
