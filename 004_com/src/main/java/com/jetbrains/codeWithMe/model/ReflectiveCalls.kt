package com.jetbrains.codeWithMe.model

import java.lang.reflect.Method

/**
 * The obfuscator's reflective calls: a method named by a hidden id and key, resolved from a table that ships
 * empty like the hidden string tables. Nothing can be resolved, so every lookup fails.
 */
object ReflectiveCalls {
  private val table: Map<Long, Method> = emptyMap()

  fun resolveMethod(id: Long, key: Long): Method =
    table[id xor key] ?: throw NoSuchMethodException("Hidden method reference $id is not in the table")

  fun invocationArguments(): Array<Any?> = emptyArray()

  fun callArguments(): Array<Any?> = emptyArray()
}
