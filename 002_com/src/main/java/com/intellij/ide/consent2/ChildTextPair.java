package com.intellij.ide.consent2;

/** The texts of two child elements of a configured notification action: its title and its URL. */
record ChildTextPair(String title, String url) {
}
