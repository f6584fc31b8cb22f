package com.intellij.common.consent;

/** Which consents a collection asks for. */
public class ConsentScope {
}
