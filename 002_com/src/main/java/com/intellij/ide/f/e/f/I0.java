package com.intellij.ide.f.e.f;

import javax.swing.Icon;

/** A link on a licence dialog page: its text, icon and target. */
final class I0 {
  final String text;
  final long key;
  final Icon icon;
  final String target;

  I0(String text, long key, Icon icon, String target) {
    this.text = text;
    this.key = key;
    this.icon = icon;
    this.target = target;
  }
}
