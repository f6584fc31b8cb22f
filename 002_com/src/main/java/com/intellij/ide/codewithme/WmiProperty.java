package com.intellij.ide.codewithme;

/** The WMI properties {@link HardwareInfo} reads from the computer-system query. */
enum WmiProperty {
  Manufacturer, Model
}
