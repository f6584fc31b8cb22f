package com.intellij.ide.remote.proxy;

/** A consent text a screen model hands to its panel. */
public interface ConsentText {
}
