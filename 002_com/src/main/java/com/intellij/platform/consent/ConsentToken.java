package com.intellij.platform.consent;

/** The consent token under the platform's package name; it is the token of {@code common.auth}. */
public class ConsentToken extends com.intellij.common.auth.ConsentToken {
}
