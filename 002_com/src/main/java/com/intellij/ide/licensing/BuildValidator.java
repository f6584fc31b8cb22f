package com.intellij.ide.licensing;

/** Decides whether a value a licence source is handed (a marker, an invocation, a ticket request) is accepted. */
@FunctionalInterface
public interface BuildValidator {
  boolean validate(Object value);
}
