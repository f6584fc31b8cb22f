package com.jetbrains.codeWithMe.certpath;

/** Checks a signature with a certificate's key; SignedToken reaches its members by hidden method ids. */
public final class CertificateVerifier {
  public CertificateVerifier() {}
}
