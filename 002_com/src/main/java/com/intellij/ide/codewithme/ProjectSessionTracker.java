package com.intellij.ide.codewithme;

/** Keeps the shared sessions of a project. */
public class ProjectSessionTracker {
}
