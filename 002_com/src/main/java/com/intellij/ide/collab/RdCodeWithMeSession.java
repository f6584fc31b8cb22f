package com.intellij.ide.collab;

/** A shared session's protocol model; its token is read through hidden member keys. */
public interface RdCodeWithMeSession {
}
