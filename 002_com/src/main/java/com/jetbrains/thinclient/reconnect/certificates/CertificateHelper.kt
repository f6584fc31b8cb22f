package com.jetbrains.thinclient.reconnect.certificates

import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.ASN1String
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

/** Reads values the host put in its certificate. */
object CertificateHelper {
  /** The text of the certificate's extension [oid]: an ASN.1 string inside the extension's octet string. */
  fun extractExtensionValue(certificate: X509Certificate, oid: String): String {
    val extension = certificate.getExtensionValue(oid) ?: throw CertificateException("The host certificate has no extension $oid")
    return (ASN1Primitive.fromByteArray(ASN1OctetString.getInstance(extension).octets) as ASN1String).string
  }
}
