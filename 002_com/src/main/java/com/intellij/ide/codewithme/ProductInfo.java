package com.intellij.ide.codewithme;

/** A licence ticket as the server hands it out; its two stored values are read through key-based reflection. */
class ProductInfo extends com.intellij.common.auth.ConsentToken {
}
