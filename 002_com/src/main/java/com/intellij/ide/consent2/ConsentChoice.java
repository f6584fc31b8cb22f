package com.intellij.ide.consent2;

/** What the client chose in the consent prompt; it is applied to each of the session's consent entries. */
public interface ConsentChoice {
}
