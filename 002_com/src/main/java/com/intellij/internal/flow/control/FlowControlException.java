package com.intellij.internal.flow.control;

/** Thrown to leave a licence flow early; whoever catches it hands it on unchanged. */
public class FlowControlException extends RuntimeException {
}
