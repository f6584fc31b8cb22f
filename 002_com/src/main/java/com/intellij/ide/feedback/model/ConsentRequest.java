package com.intellij.ide.feedback.model;

/** A pending consent request; the consent dialogs wait on its result through their hidden lookup. */
public interface ConsentRequest {
}
