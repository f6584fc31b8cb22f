package com.intellij.ide.consent2;

/** What drives a session screen (handed to the panels, which pass it on). */
public interface Controller {
}
