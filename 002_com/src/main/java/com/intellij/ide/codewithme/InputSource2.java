package com.intellij.ide.codewithme;

/** A licence key query: whether the key's text is well formed (answered through key-based reflection). */
final class InputSource2 {
}
