package com.intellij.ide.codewithme;

/** A ticket request that failed on the relay's protocol; its text is read through key-based reflection. */
final class RelayProtocol extends RuntimeException {
}
