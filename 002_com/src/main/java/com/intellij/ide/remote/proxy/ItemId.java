package com.intellij.ide.remote.proxy;

/** The id of a session item that holds a value of type {@code T}. */
public final class ItemId<T> {
}
