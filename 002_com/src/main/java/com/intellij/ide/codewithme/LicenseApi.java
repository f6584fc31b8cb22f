package com.intellij.ide.codewithme;

/** A consent token that is a licence, with a usage to check. */
public interface LicenseApi {
}
