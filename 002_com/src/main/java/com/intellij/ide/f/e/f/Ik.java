package com.intellij.ide.f.e.f;

/** A page's action request: its title, whether it is an error, and its buttons. */
final class Ik {
  final String title;
  final boolean error;
  final D[] buttons;

  Ik(String title, boolean error, D[] buttons) {
    this.title = title;
    this.error = error;
    this.buttons = buttons;
  }
}
