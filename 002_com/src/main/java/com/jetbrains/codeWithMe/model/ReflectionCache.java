package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The reflective member lookup under another of part 002's names; it is {@link a} (see {@link ReflectionLookup}). */
public final class ReflectionCache {
  private ReflectionCache() {}

  public static Method method(long id, long key) { return a.d(id, key); }

  public static Field field(long id, long key) { return a.c(id, key); }

  public static Object[] args(Object... values) { return a.a(values); }

  public static Object[] noArgs() { return a.d(); }
}
