package com.intellij.ide.codewithme;

/** The client-wide licence state the service keeps in a static field (read through hidden member keys). */
public class ClientState {
}
