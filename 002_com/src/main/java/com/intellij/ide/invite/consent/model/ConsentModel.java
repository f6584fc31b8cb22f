package com.intellij.ide.invite.consent.model;

/** The consent choices behind the settings screen. */
public interface ConsentModel {
}
