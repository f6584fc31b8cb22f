package com.intellij.ide.remote.proxy;

/** A guest: the client has no valid session record. */
public final class GuestParticipant extends ValueMatcher {
}
