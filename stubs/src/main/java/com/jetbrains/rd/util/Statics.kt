// Stand-in for the RPC framework's statics stack and its logger factory (com.jetbrains.rd.util; the maker's,
// not fetched): the last pushed instance of a type is the one in use.
package com.jetbrains.rd.util

import kotlin.reflect.KClass

interface ILoggerFactory {
  fun getLogger(category: String): Any
}

class Statics<T : Any> private constructor() {
  private val stack = ArrayList<T>()

  val value: T? get() = synchronized(stack) { stack.lastOrNull() }

  fun push(value: T): AutoCloseable {
    synchronized(stack) { stack.add(value) }
    return AutoCloseable { synchronized(stack) { stack.remove(value) } }
  }

  companion object {
    private val all = HashMap<KClass<*>, Statics<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> of(type: KClass<T>): Statics<T> = synchronized(all) { all.getOrPut(type) { Statics<T>() } as Statics<T> }
  }
}
