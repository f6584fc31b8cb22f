package com.intellij.ide.codewithme;

/** A licence checker's state, compared by identity with the states it keeps in hidden fields. */
final class State {
}
