package com.intellij.ide.f.e;

/** How {@link A#install} shows a licensing session when the host property matches; shown through a hidden member key. */
final class I4 {
}
