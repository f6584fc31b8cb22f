package com.jetbrains.codeWithMe.model

import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * The program's reflective member lookup: callers name a hidden member by a key and a seed, and pass its
 * arguments as an array. The table that maps keys to members is hidden like the packed string tables and
 * ships without its entries, so a key resolves to nothing here.
 */
@Suppress("ClassName")
object a {
  private val members: Map<Long, java.lang.reflect.Member> = emptyMap()

  @JvmStatic fun a(vararg args: Any?): Array<Any?> = arrayOf(*args)

  @JvmStatic fun d(): Array<Any?> = emptyArray()

  @JvmStatic fun d(key: Long, seed: Long): Method =
    members[key] as? Method ?: throw NoSuchMethodException("hidden member key $key")

  @JvmStatic fun c(key: Long, seed: Long): Field =
    members[key] as? Field ?: throw NoSuchFieldException("hidden member key $key")
}
