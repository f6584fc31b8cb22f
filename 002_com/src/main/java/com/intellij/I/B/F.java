package com.intellij.I.B;

/** The licence token a session handler hands to its listeners; read through hidden member keys. */
public class F {
}
