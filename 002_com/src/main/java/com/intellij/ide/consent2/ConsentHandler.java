package com.intellij.ide.consent2;

/** What answers a client session's consent for a licence/consent dialog; made by the dialog's panel through hidden member keys. */
interface ConsentHandler {
}
