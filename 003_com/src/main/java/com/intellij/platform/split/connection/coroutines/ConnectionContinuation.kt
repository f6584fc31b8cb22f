/*
 * Holds resume state for SplitConnection.connectSuspending: on resumption, invokeSuspend stores
 * the result, flags the label and re-enters connectSuspending with itself. Suppressing visibility
 * checks lets it extend the standard library's internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.intellij.platform.split.connection.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ConnectionContinuation(
  private val owner: SplitConnection,
  completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
  var savedState: Any? = null
  var startTime: Long = 0
  var result: Any? = null
  var label: Int = 0

  override fun invokeSuspend(result: Result<Any?>): Any? {
    // This stores the Result wrapper, not the unwrapped value.
    this.result = result
    // the sign bit marks a resumed call for the owner's suspending function
    label = label or java.lang.Integer.MIN_VALUE
    // Whatever connectSuspending returns, including a suspension marker, becomes the outcome of
    // this resumption.
    return owner.connectSuspending(this)
  }
}
