package com.intellij.ide.remote.proxy;

/** The model of a list of session items: the list panel subscribes to its items, selection and rows. */
public interface ItemSource {
}
