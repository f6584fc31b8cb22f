package com.intellij.shared.tokens;

/** The consent token the secondary entry yields. */
public class ConsentToken {
}
