package com.intellij.ide.codewithme;

/** Where a consent comes from. */
public class ConsentSource {
}
