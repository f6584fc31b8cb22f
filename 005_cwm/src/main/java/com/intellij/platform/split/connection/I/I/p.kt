package com.intellij.platform.split.connection.I.I

/** A connection with a protocol side. */
interface p {
  fun I(): Any?
}

/** A protocol side, over a socket. */
interface F {
  fun f(): Any?
}
