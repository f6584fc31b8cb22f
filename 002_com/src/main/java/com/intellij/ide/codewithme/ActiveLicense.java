package com.intellij.ide.codewithme;

/** A refusal because the licence is already in use elsewhere. */
final class ActiveLicense implements LicenseError {
}
