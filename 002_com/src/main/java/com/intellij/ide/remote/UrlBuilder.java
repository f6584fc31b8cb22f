package com.intellij.ide.remote;

/** Builds the address of a web page from the model's data. */
public class UrlBuilder {
}
