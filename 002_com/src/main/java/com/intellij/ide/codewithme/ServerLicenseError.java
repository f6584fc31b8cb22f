package com.intellij.ide.codewithme;

/** A refusal given by the licence server itself. */
final class ServerLicenseError implements LicenseError {
}
