package com.intellij.ide.remote.proxy.model;

import com.intellij.ide.remote.proxy.Listener;

/** A model that provides the session's values to the screens. */
public interface Provider extends Listener {
}
