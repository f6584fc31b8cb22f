package com.intellij.ide.licensing.codewithme;

/** A value handed to a licence check that is only a marker: accepted unless it says it must be refused. */
public interface MarkerType {
}
