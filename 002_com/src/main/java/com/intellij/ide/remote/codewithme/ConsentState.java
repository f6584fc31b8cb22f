package com.intellij.ide.remote.codewithme;

/** The consent state a help menu's configuration holds. */
public class ConsentState {
}
