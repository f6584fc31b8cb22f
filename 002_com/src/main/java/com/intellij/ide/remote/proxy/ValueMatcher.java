package com.intellij.ide.remote.proxy;

/** Who the current participant is, as the trial countdown works it out. */
public abstract class ValueMatcher {
}
