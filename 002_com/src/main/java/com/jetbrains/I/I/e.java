package com.jetbrains.I.I;

import java.lang.reflect.Method;

/** One bean property as {@link z} lists it: its name, type and accessors (reached by key-based reflection). */
public final class e {
    private final String name;
    private final Class<?> type;
    private final Method readMethod;
    private final Method writeMethod;

    public e(String name, Class<?> type, long key, Method readMethod, Method writeMethod) {
        this.name = name;
        this.type = type;
        this.readMethod = readMethod;
        this.writeMethod = writeMethod;
    }
}
