package com.intellij.ide.codewithme;

/** Why the last licence ticket was refused; the refresher words its notice by the kind. */
interface LicenseError {
}
