package com.intellij.platform.split.connection.I

/** The wire was lost: the connection is to be made again. */
object h : F {
  override fun f(): Boolean = false
}

/** The host asked the client application to shut down; [I] is the reason it gave. */
class l(private val reason: String) : F {
  fun I(): String = reason
  override fun f(): Boolean = false
}
