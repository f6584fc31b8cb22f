package com.intellij.ide.codewithme;

/** A pending account or consent request of the vendor-account context; its answer is read through hidden member keys. */
public interface ConsentRequestHandler {
}
