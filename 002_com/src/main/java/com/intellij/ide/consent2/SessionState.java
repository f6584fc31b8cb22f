package com.intellij.ide.consent2;

/** The state of a shared session: its owner, its clients and what each may do. */
public interface SessionState {
}
