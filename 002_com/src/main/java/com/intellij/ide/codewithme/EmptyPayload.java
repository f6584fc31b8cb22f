package com.intellij.ide.codewithme;

/** A licence entry query: whether the entry carries no payload (answered through key-based reflection). */
final class EmptyPayload {
}
