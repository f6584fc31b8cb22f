package com.intellij.ide.licensing.codewithme;

/** Where a licence source keeps what it learnt (read and written through key-based reflection). */
public interface RemoteIO {
}
