package com.intellij.ide.f.e.f;

import java.util.function.Consumer;

/** A button of a page's action request: its text and what a press runs with the pressed item. */
final class D {
  final String text;
  final Consumer<Object> onPress;

  D(String text, Consumer<Object> onPress) {
    this.text = text;
    this.onPress = onPress;
  }
}
