/*
 * Keeps the suspended state of ConnectionBootstrap.connectAndRun across suspensions. The file
 * suppression lets it extend the internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jetbrains.thinclient.reconnect

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class ConnectAndRunContinuation(
    val connectionBootstrap: ConnectionBootstrap,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label = 0
    var savedKey: Any? = null
    var savedList: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit of label lets connectAndRun tell a resumption with this object from
        // a fresh call.
        label = label or Int.MIN_VALUE
        return connectionBootstrap.connectAndRun(null, null, this)
    }
}
