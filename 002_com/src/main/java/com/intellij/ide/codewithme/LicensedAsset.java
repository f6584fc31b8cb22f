package com.intellij.ide.codewithme;

/** What the primary consent entry yields: a licensed asset. */
public class LicensedAsset {
}
