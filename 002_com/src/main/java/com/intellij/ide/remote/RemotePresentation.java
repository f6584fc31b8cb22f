package com.intellij.ide.remote;

import com.intellij.ide.consent.ClientSession;

/** A client of a remote session as it is presented (its record and allowances are looked up from it). */
public interface RemotePresentation extends ClientSession {
}
