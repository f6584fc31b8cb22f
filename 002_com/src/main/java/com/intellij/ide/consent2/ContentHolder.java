package com.intellij.ide.consent2;

/** The content that the confirm dialog looks up for its items and wraps as its main component. */
public interface ContentHolder {
}
