package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Method;

/**
 * The name under which part 003 calls the program's reflective member lookup ({@link a}): a hidden method by
 * its key and seed, and the argument arrays passed to it. Its table is hidden, so every key resolves to nothing.
 */
public final class ReflectionHelper {
  private ReflectionHelper() {}

  public static Method findMethod(long key, long seed) {
    return a.d(key, seed);
  }

  public static Method resolveMethod(long key, long seed) {
    return a.d(key, seed);
  }

  public static Object[] args(Object... values) {
    return values;
  }

  public static Object[] noArgs() {
    return a.d();
  }

  public static Object[] arguments() {
    return a.d();
  }

  public static Object[] invocationArguments() {
    return a.d();
  }
}
