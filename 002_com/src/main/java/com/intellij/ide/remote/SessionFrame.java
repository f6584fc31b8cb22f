package com.intellij.ide.remote;

/** The window frame a sharing session's screens belong to. */
public interface SessionFrame {
}
