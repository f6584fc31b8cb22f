package com.intellij.ide.codewithme;

/** The outcome of updating a client's entry with an item: whether the entry changed (read through hidden member keys). */
public class UpdateResult {
}
