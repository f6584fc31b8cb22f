package com.jetbrains.codeWithMe.model

import java.lang.reflect.Method

/** The reflective member lookup under the names part 004 uses; it is [a] (whose hidden key table ships empty). */
object ReflectiveCalls {
  fun resolveMethod(id: Long, key: Long): Method = a.d(id, key)
  fun method(id: Long, key: Long): Method = a.d(id, key)
  fun lookupMethod(id: Long, key: Long): Method = a.d(id, key)
  fun arguments(vararg args: Any?): Array<Any?> = a.a(*args)
  fun invocationArguments(): Array<Any?> = a.d()
  fun callArguments(): Array<Any?> = a.d()
}
