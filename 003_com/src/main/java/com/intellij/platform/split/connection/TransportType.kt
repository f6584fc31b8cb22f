package com.intellij.platform.split.connection

/** The kinds of transport a split connection can be made over; [stringId] names a creator in logs. */
enum class TransportType(val stringId: String) {
  TCP("tcp"),
  QUIC("quic"),
  TURN("turn");
}
