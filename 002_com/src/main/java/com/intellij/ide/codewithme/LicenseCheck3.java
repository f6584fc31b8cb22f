package com.intellij.ide.codewithme;

/** The usage check a licence token's usage is matched against. */
public class LicenseCheck3 {
}
