package com.intellij.ide.codewithme;

/** A refusal that a fresh ticket request may mend (the ticket could not be fetched in time). */
final class RetryableLicenseError implements LicenseError {
}
