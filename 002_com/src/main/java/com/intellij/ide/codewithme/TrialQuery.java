package com.intellij.ide.codewithme;

/** A licence key query: whether the key is a trial key (answered through key-based reflection). */
final class TrialQuery {
}
