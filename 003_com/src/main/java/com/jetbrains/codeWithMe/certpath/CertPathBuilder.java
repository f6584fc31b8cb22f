package com.jetbrains.codeWithMe.certpath;

/**
 * Builds the certificate path of a signed token from its trusted root; SignedToken reaches it by hidden method ids.
 * Part 002's {@code certificates.CertificateChainValidator} (its {@code buildChain}) is this builder.
 */
public class CertPathBuilder {
}
