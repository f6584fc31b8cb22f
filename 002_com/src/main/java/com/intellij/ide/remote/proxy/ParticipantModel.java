package com.intellij.ide.remote.proxy;

/** A participant's access settings as their screen sees them: a screen model with permission items. */
public interface ParticipantModel extends Listener, ScreenModel {
}
