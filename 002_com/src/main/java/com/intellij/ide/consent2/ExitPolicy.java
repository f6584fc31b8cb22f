package com.intellij.ide.consent2;

/** How a session ends for its participants; the trial countdown compares it with one fixed policy. */
public class ExitPolicy {
}
