package com.intellij.ide.f.e;

/** How {@link A#install} shows a licensing session otherwise; shown through a hidden member key. */
final class Ic {
}
