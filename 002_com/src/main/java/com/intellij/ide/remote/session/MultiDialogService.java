package com.intellij.ide.remote.session;

import com.intellij.ide.consent2.ActionHost;

/** The host of a remote session's dialogs, and so of their models. */
public interface MultiDialogService extends ActionHost {
}
