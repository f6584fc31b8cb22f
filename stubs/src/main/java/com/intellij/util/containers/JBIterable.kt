// Stand-in for the IDE's fluent iterable (host API, not fetched): only the members this project calls.
package com.intellij.util.containers

open class JBIterable<E>(private val items: Iterable<E>) : Iterable<E> {
  override fun iterator(): Iterator<E> = items.iterator()

  fun skip(count: Int): JBIterable<E> = JBIterable(items.drop(count))
}
