package com.intellij.ide.remote.proxy;

/** A participant with no trial countdown (the local user, or a trial that is over or not counted). */
public final class LocalParticipant extends ValueMatcher {
}
