package com.intellij.ide.codewithme;

/** A licence entry query: whether the entry's feature flag is set (answered through key-based reflection). */
final class FlagQuery {
}
