package com.intellij.ide.consent.model;

import java.util.function.Consumer;

/** A request to navigate a session to a named place; its result is handed to the consumer. */
public class NavigationRequest {
  private final String name;
  private final Consumer<NavigationResult> onResult;

  public NavigationRequest(String name, Consumer<NavigationResult> onResult, long key) {
    this.name = name;
    this.onResult = onResult;
  }
}
