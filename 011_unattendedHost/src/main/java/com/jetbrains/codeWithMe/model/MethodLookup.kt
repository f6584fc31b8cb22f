package com.jetbrains.codeWithMe.model

import java.lang.reflect.Method

/** The reflective member lookup under the names the starters use; it is [a]. */
object MethodLookup {
  fun arguments(vararg args: Any?): Array<Any?> = a.a(*args)

  fun find(key: Long, seed: Long): Method = a.d(key, seed)
}
