package com.codeWithMe.test

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assertions.fail
import org.junit.jupiter.api.function.Executable

/**
 * True when [error] comes from [owner]'s static initialiser (its `<clinit>` frame) failing on its empty packed table's
 * index error: at the first use (the index error itself), or later (the JVM's "could not initialize" error, whose cause
 * records the first failure with its frames).
 */
fun stoppedAtHiddenStrings(error: Throwable, owner: Class<*>): Boolean =
  generateSequence(error) { it.cause }.any { e ->
    (e is IndexOutOfBoundsException || e is ExceptionInInitializerError && e.message.orEmpty().contains("IndexOutOfBoundsException")) &&
    e.stackTrace.any { it.className == owner.name && it.methodName == "<clinit>" }
  }

/** Runs [use], which must stop in [owner]'s static initialiser at its empty packed table; returns the failure. */
fun assertStopsAtHiddenStrings(owner: Class<*>, use: Executable): Throwable {
  val error = try { use.execute(); null } catch (e: Throwable) { e } ?: fail("${owner.name} did not stop at its hidden strings")
  assertTrue(stoppedAtHiddenStrings(error, owner), "${owner.name} did not stop at its hidden strings: ${error.stackTraceToString()}")
  return error
}
