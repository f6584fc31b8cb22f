package com.intellij.ide.codewithme;

/** A licence key query: the key's signed part (answered through key-based reflection). */
final class SignedPayloadQuery {
}
