package com.intellij.ide.codewithme;

/** Binds a plug-in's licence delegate to one client session. */
public class SessionBinding {
}
