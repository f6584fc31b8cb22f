package com.intellij.licensing.tokens;

/** The consent token under the licensing package's name; it is the token of {@code common.auth}. */
public class ConsentToken extends com.intellij.common.auth.ConsentToken {
}
