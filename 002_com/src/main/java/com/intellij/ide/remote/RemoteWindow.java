package com.intellij.ide.remote;

import com.intellij.ide.consent.ConsentFrame;

/** The window of a remote session that owns its models. */
public abstract class RemoteWindow extends ConsentFrame {
}
