package com.intellij.ide.flow

/** A counter shared across the client, which the caches advance. */
object ConsentFrame {
  @Volatile private var counter = 0

  @JvmStatic fun getCounter(): Int = counter

  @JvmStatic fun setCounter(value: Int) {
    counter = value
  }
}
