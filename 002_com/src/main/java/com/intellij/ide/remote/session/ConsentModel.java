package com.intellij.ide.remote.session;

/** The consent model of a help menu: its state and where the consent comes from. */
public interface ConsentModel {
}
