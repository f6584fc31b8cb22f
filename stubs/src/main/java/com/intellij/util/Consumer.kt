// Stand-in for the IDE's consumer interface (host API, not fetched).
package com.intellij.util

fun interface Consumer<T> {
  fun consume(t: T)
}
