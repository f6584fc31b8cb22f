package com.intellij.ide.consent.model;

import com.intellij.ide.consent2.ClientEvent;

import java.util.List;

/** A client's event as the session service sends it to the licence side, with the product and the request's arguments. */
public class LicenseEventWrapper {
  private final ClientEvent event;
  private final ProductKind product;
  private final List<?> arguments;

  public LicenseEventWrapper(long key, ClientEvent event) {
    this(key, event, null, List.of());
  }

  public LicenseEventWrapper(long key, ClientEvent event, ProductKind product, List<?> arguments) {
    this.event = event;
    this.product = product;
    this.arguments = arguments;
  }
}
