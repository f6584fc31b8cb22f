// Stand-in for the IDE's model pointer (host API, not fetched): a handle that gives its element back while it is valid.
package com.intellij.model

fun interface Pointer<T : Any> {
  fun dereference(): T?

  companion object {
    @JvmStatic fun <T : Any> hardPointer(value: T): Pointer<T> = Pointer { value }
  }
}
