package com.intellij.ide.codewithme;

import java.io.IOException;

/** An unexpected token met by {@link JsonWalker}. */
public final class JsonParseFailure extends IOException {
  public JsonParseFailure(String message) {
    super(message);
  }
}
