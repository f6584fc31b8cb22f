package com.intellij.ide.codewithme;

/** A licence entry query: the value an invocation's entry supplies (answered through key-based reflection). */
final class ValueSupplier {
}
