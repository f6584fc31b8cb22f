package com.intellij.ide.consent;

/**
 * The model a feedback dialog hands to its consent panel, under the name the dialogs use: the dialogs pass the same
 * constants the panel compares its model with, so it is a {@link ConsentPanelModel}.
 */
public interface CallbackGroup extends ConsentPanelModel {
}
