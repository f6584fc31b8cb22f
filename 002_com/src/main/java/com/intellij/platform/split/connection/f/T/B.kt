package com.intellij.platform.split.connection.f.T

import org.bouncycastle.asn1.ASN1ObjectIdentifier

/** The host certificate's extension that names the licence server the client's licence session asks. */
object B {
  private val licenseServerExtension = ASN1ObjectIdentifier("2.25.182185223021139698126940765206336415035")

  fun I(): ASN1ObjectIdentifier = licenseServerExtension
}
