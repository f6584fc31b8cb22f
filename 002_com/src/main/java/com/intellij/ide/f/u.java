package com.intellij.ide.f;

/** A licence session's internal client (handler), one kind per way of getting a licence. */
public abstract class u<V> {
}
