package com.intellij.ide.remote.proxy;

/** The id of the session's core on the host; whether it is busy is read through hidden member keys. */
public final class IJPCoreId {
}
