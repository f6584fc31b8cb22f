package com.intellij.ide.licensing.codewithme;

/** A query whether an invocation's build is newer than the licence allows. */
public final class ValueChecker {
}
