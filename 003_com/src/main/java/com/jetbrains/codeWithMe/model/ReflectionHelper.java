package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Method;

/**
 * The reflective member lookup under the names part 003 uses; it is {@link a}, whose hidden key table ships empty,
 * so no id resolves.
 */
public final class ReflectionHelper {
  private ReflectionHelper() {}

  public static Method findMethod(long id, long key) {
    return a.d(id, key);
  }

  public static Method resolveMethod(long id, long key) {
    return a.d(id, key);
  }

  public static Object[] args(Object... values) {
    return a.a(values);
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
