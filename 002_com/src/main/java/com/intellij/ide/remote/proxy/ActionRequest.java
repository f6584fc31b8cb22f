package com.intellij.ide.remote.proxy;

/** A request for an action that a session model holds (the newer of two wins). */
public final class ActionRequest {
}
