package com.intellij.ide.remote.codewithme;

/** Who authenticates a consent request. */
public interface AuthProvider {
}
