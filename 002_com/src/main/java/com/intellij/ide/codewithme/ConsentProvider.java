package com.intellij.ide.codewithme;

/** Who the vendor-account context asks for consent and account requests (reached through hidden member keys). */
public interface ConsentProvider {
}
