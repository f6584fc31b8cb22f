package com.intellij.ide.codewithme;

/** A licence token granted on this machine rather than by the server: the session state pushes these to its checker. */
public interface LicenseCheck2 {
}
