package com.intellij.ide.remote.ui;

/** The settings a consent request carries. */
public class ConsentSettings {
}
