package com.intellij.platform.split.connection.config.wire.limits

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

/** Limits of the per-client wire registry: how often it checks its entries, and how much data a stale wire may hold. */
object WireLimits {
  val checkInterval: IProperty<Duration> = Property(1.minutes)
  val sizeLimit: IProperty<Long> = Property(64L * 1024 * 1024)
}
