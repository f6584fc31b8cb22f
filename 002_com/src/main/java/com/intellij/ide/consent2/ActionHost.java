package com.intellij.ide.consent2;

/** What hosts a session screen's actions: handed to the invite panels and session proxies, which pass it on. */
public interface ActionHost {
}
