package com.intellij.ide.codewithme;

/** A licence entry query: the value a session holder's entry maps to (answered through key-based reflection). */
final class ValueFunction {
}
