package com.intellij.consent.token;

/** The consent token under the notifications' package name; it is the token of {@code common.auth}. */
public class ConsentToken extends com.intellij.common.auth.ConsentToken {
}
