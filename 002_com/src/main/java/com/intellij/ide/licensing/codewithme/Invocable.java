package com.intellij.ide.licensing.codewithme;

/** A value handed to a licence check that carries an invocation of a product (asked through key-based reflection). */
public interface Invocable {
}
