// Stand-in for the IDE's lazy iterables and tree traversers (host API, not fetched): only the calls this project makes.
package com.intellij.util.containers

/** A lazily evaluated sequence of items, read as often as needed. */
open class JBIterable<E>(private val items: () -> Iterator<E>) : Iterable<E> {
  override fun iterator(): Iterator<E> = items()

  fun filter(condition: (E) -> Boolean): JBIterable<E> = JBIterable { asSequence().filter(condition).iterator() }
  fun skip(count: Int): JBIterable<E> = JBIterable { asSequence().drop(count).iterator() }
  fun find(condition: (E) -> Boolean): E? = asSequence().firstOrNull(condition)
  fun first(): E? = asSequence().firstOrNull()

  companion object {
    @JvmStatic fun <E> from(items: Iterable<E>): JBIterable<E> = JBIterable { items.iterator() }
  }
}

/** A tree given by its root and a node's children. */
class JBTreeTraverser<T>(private val root: T?, private val children: (T) -> Iterable<T>) {
  fun preOrderDfsTraversal(): JBIterable<T> = JBIterable { sequence { root?.let { visit(it) } }.iterator() }

  private suspend fun SequenceScope<T>.visit(node: T) {
    yield(node)
    children(node).forEach { visit(it) }
  }
}
