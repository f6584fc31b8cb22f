package com.intellij.ide.remote.proxy;

/** An item whose details a panel shows. */
public interface Item {
}
