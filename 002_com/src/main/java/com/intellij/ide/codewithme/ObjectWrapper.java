package com.intellij.ide.codewithme;

/** A licence key query: the key's code part, from which its checksum is computed (answered through key-based reflection). */
final class ObjectWrapper {
}
