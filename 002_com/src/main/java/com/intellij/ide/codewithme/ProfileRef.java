package com.intellij.ide.codewithme;

/** A licence token that refers to a user's profile: a name and a partner id (read through key-based reflection). */
public interface ProfileRef {
}
