package com.intellij.ide.remote;

/** A client's record in a remote session: whether it is valid and its allowance (read by key-based reflection). */
public interface RemoteRecord {
}
