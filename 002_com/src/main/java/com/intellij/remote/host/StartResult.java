package com.intellij.remote.host;

/** What starting the host side of a sharing session yielded. */
public final class StartResult {
}
