package com.jetbrains.beans;

/** The value an accepted certificate check hands back, made from the client certificate. */
public class ValueHolder {
    private final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
