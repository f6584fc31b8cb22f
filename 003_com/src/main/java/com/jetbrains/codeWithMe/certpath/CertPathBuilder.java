package com.jetbrains.codeWithMe.certpath;

/** Builds the certificate path of a signed token from its trusted root; SignedToken reaches it by hidden method ids. */
public final class CertPathBuilder {
}
