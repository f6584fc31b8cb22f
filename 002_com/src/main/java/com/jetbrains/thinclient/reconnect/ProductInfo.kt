package com.jetbrains.thinclient.reconnect

/** This client's product and version, as sent in the version handshake. */
class ProductInfo(val productCode: String, val version: String) {
  fun toTransportMessage(): String = "$productCode/$version"

  companion object {
    fun getCurrent(): ProductInfo =
      ProductInfo("RDCT", ProductInfo::class.java.`package`?.implementationVersion ?: "0")
  }
}
