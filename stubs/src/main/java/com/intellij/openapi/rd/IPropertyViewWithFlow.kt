// Stand-in for the IDE's bridge from RPC properties to coroutine flows (host API, not fetched).
package com.intellij.openapi.rd

import com.jetbrains.rd.util.reactive.IPropertyView
import kotlinx.coroutines.flow.Flow

interface IPropertyViewWithFlow<T> : IPropertyView<T> {
  /** The current value, then every change. */
  fun asFlow(): Flow<T>
}
