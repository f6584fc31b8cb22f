/*
 * Records the result, flags the label and re-enters SessionManager.resume with itself, so
 * execution picks up at the step stored in label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jetbrains.thinclient.reconnect

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class ResumeContinuation(
    val sessionManager: SessionManager,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label = 0
    var savedOwner: Any? = null
    var savedKey: Any? = null
    var savedValue: Any? = null
    /**
     * These fields carry resume's locals across a suspension point.
     */
    var savedList: Any? = null
    var savedIndex: Any? = null
    var savedHolder: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return SessionManager.resume(sessionManager, null, null, null, this)
    }
}
