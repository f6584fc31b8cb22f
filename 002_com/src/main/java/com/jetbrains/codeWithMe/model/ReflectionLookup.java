package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The reflective member lookup under the names part 002's Java files use; it is {@link a}, whose hidden key table
 * ships empty, so no id resolves.
 */
public final class ReflectionLookup {
  private ReflectionLookup() {}

  public static Method method(long id, long key) {
    return a.d(id, key);
  }

  public static Method findMethod(long id, long key) {
    return a.d(id, key);
  }

  public static Method resolve(long id, long key) {
    return a.d(id, key);
  }

  public static Field field(long id, long key) {
    return a.c(id, key);
  }

  public static Field findField(long id, long key) {
    return a.c(id, key);
  }

  public static Object[] args(Object... values) {
    return a.a(values);
  }

  public static Object[] pack(Object... values) {
    return a.a(values);
  }

  public static Object[] packArgs(Object... values) {
    return a.a(values);
  }

  public static Object[] buildArgs(Object... values) {
    return a.a(values);
  }

  public static Object[] buildArguments(Object... values) {
    return a.a(values);
  }

  public static Object[] noArgs() {
    return a.d();
  }

  public static Object[] emptyArgs() {
    return a.d();
  }
}
