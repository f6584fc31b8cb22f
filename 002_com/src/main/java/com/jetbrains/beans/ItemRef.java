package com.jetbrains.beans;

/** One item of a module descriptor, as {@link ModuleDescriptor} reads it from an element's four attributes. */
public final class ItemRef {
    private final String first;
    private final String second;
    private final String third;
    private final String last;

    public ItemRef(String first, String second, String third, String last) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.last = last;
    }
}
