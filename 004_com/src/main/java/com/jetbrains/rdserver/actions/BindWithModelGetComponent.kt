/*
 * Returns the component that the backend async action host finds for an action request, within the
 * given lifetime.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ide.model.ActionComponentRequest
import com.jetbrains.rd.util.lifetime.Lifetime

internal class BindWithModelGetComponent(
    private val host: BackendAsyncActionHost
) {
    // Each char is XORed with 5 and a key picked by its position
    private val illegalStateMessage: String = run {
        val chars = "".toCharArray()
        for (i in chars.indices) {
            chars[i] = (chars[i].code xor 5 xor (when (i % 7) {
                0 -> 65
                1 -> 87
                2 -> 40
                3 -> 26
                4 -> 125
                5 -> 67
                else -> 116
            })).toChar()
        }
        // The result is interned, so equal strings share one instance.
        String(chars).intern()
    }

    /**
     * Suspends until host.getComponent answers. The operator form lets callers call the object
     * like a function, and the lifetime is passed through unchanged.
     */
    suspend operator fun invoke(lifetime: Lifetime, request: ActionComponentRequest): BeControl =
        host.getComponent(lifetime, request)
}
