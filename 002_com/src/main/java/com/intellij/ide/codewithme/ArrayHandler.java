package com.intellij.ide.codewithme;

/** The handler of {@link JsonWalker#invokeWithHandlers}: a callback per array element and one for the rest. */
final class ArrayHandler implements JsonHandler {
  final long key;
  final HandlerRef[] refs;
  final HandlerRef ref;

  ArrayHandler(char keyHigh, HandlerRef[] refs, HandlerRef ref, int keyMid, short keyLow) {
    this.key = ((long)keyHigh << 48) | ((long)keyMid << 16 & 0xFFFFFFFF0000L) | (keyLow & 0xFFFFL);
    this.refs = refs;
    this.ref = ref;
  }
}
