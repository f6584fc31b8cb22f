package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The program's reflective member lookup under the names part 002's files use; it is {@link a}. */
public final class ReflectionLookup {
  private ReflectionLookup() {}

  public static Object[] args(Object... args) { return a.a(args); }
  public static Object[] pack(Object... args) { return a.a(args); }
  public static Object[] packArgs(Object... args) { return a.a(args); }
  public static Object[] buildArgs(Object... args) { return a.a(args); }
  public static Object[] buildArguments(Object... args) { return a.a(args); }
  public static Object[] noArgs() { return a.d(); }
  public static Object[] emptyArgs() { return a.d(); }

  public static Method method(long key, long seed) { return a.d(key, seed); }
  public static Method findMethod(long key, long seed) { return a.d(key, seed); }
  public static Method resolve(long key, long seed) { return a.d(key, seed); }
  public static Field field(long key, long seed) { return a.c(key, seed); }
  public static Field findField(long key, long seed) { return a.c(key, seed); }
}
