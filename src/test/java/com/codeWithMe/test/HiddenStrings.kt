package com.codeWithMe.test

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assertions.fail
import org.junit.jupiter.api.function.Executable

private val notInitialised = Regex("Could not initialize class (\\S+)")

/**
 * True when [error] comes from [owner]'s static initialiser failing on its empty packed table: the chain holds the index
 * error on an empty table whose innermost `<clinit>` frame is [owner]'s, met at the first use (the index error itself) or
 * later (the JVM's "could not initialize" error, whose cause records the first failure's message and frames). A class
 * that could not be initialised because a superclass had failed records only that; the superclass's own record is read.
 */
fun stoppedAtHiddenStrings(error: Throwable, owner: Class<*>): Boolean =
  generateSequence(error) { it.cause }.any { e ->
    (e is IndexOutOfBoundsException || e is ExceptionInInitializerError && e.message.orEmpty().contains("IndexOutOfBoundsException")) &&
    e.message.orEmpty().contains("length 0") &&
    e.stackTrace.firstOrNull { it.methodName == "<clinit>" }?.className == owner.name ||
    notInitialised.find(e.message.orEmpty())?.let { stoppedInSuperclass(it.groupValues[1], owner) } == true
  }

private fun stoppedInSuperclass(className: String, owner: Class<*>): Boolean =
  generateSequence(Class.forName(className, false, owner.classLoader).superclass) { it.superclass }.any { superclass ->
    val failure = try { Class.forName(superclass.name, true, superclass.classLoader); null } catch (e: LinkageError) { e }
    failure != null && stoppedAtHiddenStrings(failure, owner)
  }

/** Runs [use], which must stop in [owner]'s static initialiser at its empty packed table; returns the failure. */
fun assertStopsAtHiddenStrings(owner: Class<*>, use: Executable): Throwable {
  val error = try { use.execute(); null } catch (e: Throwable) { e } ?: fail("${owner.name} did not stop at its hidden strings")
  assertTrue(stoppedAtHiddenStrings(error, owner), "${owner.name} did not stop at its hidden strings: ${error.stackTraceToString()}")
  return error
}
