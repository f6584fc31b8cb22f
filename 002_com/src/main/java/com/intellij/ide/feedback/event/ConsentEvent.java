package com.intellij.ide.feedback.event;

/** The event a consent result carries (its name); the consent dialogs read it through their hidden lookup. */
public interface ConsentEvent {
}
