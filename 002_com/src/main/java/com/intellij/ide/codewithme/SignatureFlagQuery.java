package com.intellij.ide.codewithme;

/** A licence key query: whether the key carries a signed part (answered through key-based reflection). */
final class SignatureFlagQuery {
}
