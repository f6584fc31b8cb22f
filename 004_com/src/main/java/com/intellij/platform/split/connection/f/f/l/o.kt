package com.intellij.platform.split.connection.f.f.l

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** Connection timing: [f] is how long a transport may take to connect. */
class o private constructor(private val connectTimeout: Duration) {
  fun f(): Duration = connectTimeout

  companion object {
    private val default = o(30.seconds)
    @JvmStatic fun o(): o = default
  }
}
