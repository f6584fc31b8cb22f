package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The program's reflective member lookup under the name some of part 002's files use; it is {@link a}. */
public final class ReflectionIndex {
  private ReflectionIndex() {}

  public static Object[] args(Object... args) { return a.a(args); }
  public static Object[] noArgs() { return a.d(); }
  public static Object[] emptyArgs() { return a.d(); }
  public static Method method(long key, long seed) { return a.d(key, seed); }
  public static Field field(long key, long seed) { return a.c(key, seed); }
}
