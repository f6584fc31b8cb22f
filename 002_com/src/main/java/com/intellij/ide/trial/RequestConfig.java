package com.intellij.ide.trial;

/** The product a licence request is made for. */
public class RequestConfig {
  final long key;
  final String productCode;

  public RequestConfig(long key, String productCode) {
    this.key = key;
    this.productCode = productCode;
  }
}
