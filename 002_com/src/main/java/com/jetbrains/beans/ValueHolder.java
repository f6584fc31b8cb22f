package com.jetbrains.beans;

/** A value kept for a caller: the value an accepted certificate check hands back, or a flag a task sets. */
public class ValueHolder<T> {
    private T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public ValueHolder(long key, T value) {
        this.value = value;
    }
}
