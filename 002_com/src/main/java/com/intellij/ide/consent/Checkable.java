package com.intellij.ide.consent;

/** A consent screen's part that can be asked whether it holds; ConsentPanel asks through its hidden member lookup. */
interface Checkable {
}
