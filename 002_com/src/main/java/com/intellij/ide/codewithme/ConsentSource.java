package com.intellij.ide.codewithme;

/** Where a consent request comes from; the consent model is made for one. */
public interface ConsentSource {
}
