package com.intellij.ide.invite.consent.model;

/** A state of the consent choices that the settings screen listens to (it shows an error label on an error). */
public interface ConsentState {
}
