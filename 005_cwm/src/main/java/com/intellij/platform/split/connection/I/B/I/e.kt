package com.intellij.platform.split.connection.I.B.I

import com.intellij.platform.split.connection.TransportType
import com.jetbrains.rd.util.reactive.Property

/** What is known of a split connection: the transport it runs over and its current state. */
class e(private val transportType: TransportType, initialState: Any?) {
  val state: Property<Any?> = Property(initialState)

  val value: Any? get() = state.value

  fun I(): TransportType = transportType
}
