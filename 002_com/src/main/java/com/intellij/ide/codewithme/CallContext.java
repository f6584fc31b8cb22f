package com.intellij.ide.codewithme;

/** The handler of {@link JsonWalker#invokeForString}: the looked-for name, the callback, and the found string. */
final class CallContext implements JsonHandler {
  final long key;
  final String name;
  final HandlerRef ref;
  String found;

  CallContext(char keyHigh, int keyMid, short keyLow, String name, HandlerRef ref) {
    this.key = ((long)keyHigh << 48) | ((long)keyMid << 16 & 0xFFFFFFFF0000L) | (keyLow & 0xFFFFL);
    this.name = name;
    this.ref = ref;
  }
}
