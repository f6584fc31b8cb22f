package com.intellij.consent.model;

/** The consent token under the session service's package name; it is the token of {@code common.auth}. */
public class ConsentToken extends com.intellij.common.auth.ConsentToken {
}
