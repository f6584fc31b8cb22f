// Stand-in for the IDE's licence-protection key chain (host API, not fetched): only the members this project calls.
// No key is made here: deriving a key always refuses, so the classes that need one stay closed.
package com.intellij.ide.protection.keys;

public final class KeyChain {
    private KeyChain() {}

    public static KeyChain create(long a, long b, Object parent) { return new KeyChain(); }

    public long deriveKey(long id) { throw new IllegalStateException("no licence key available"); }
}
