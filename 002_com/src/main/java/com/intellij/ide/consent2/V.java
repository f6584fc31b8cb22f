package com.intellij.ide.consent2;

/** A licence dialog: a page asks it, through a hidden member key, whether the focused dialog may close. */
public interface V {
}
