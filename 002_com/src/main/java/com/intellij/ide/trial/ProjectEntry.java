package com.intellij.ide.trial;

/** A licensed product or paid plug-in entry; its fields are read through hidden member keys. */
public class ProjectEntry {
}
