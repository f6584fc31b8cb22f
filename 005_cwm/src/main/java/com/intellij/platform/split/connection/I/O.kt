package com.intellij.platform.split.connection.I

import com.intellij.platform.split.connection.I.B.I.e

/** A client's split connection; [I] gives what is known of it (its transport and current state). */
interface O {
  fun I(): e
}

/** The state of a connection that the host closed. */
class g : F {
  override fun f(): Boolean = false
}
