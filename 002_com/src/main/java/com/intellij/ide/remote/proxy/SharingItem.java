package com.intellij.ide.remote.proxy;

/** A sharing option offered to a client: its id and the text it is shown with. */
public record SharingItem(String id, String text) {
}
