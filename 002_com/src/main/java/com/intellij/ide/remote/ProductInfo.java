package com.intellij.ide.remote;

/** The product a page link is built for (its number is read by key-based reflection). */
public class ProductInfo {
}
