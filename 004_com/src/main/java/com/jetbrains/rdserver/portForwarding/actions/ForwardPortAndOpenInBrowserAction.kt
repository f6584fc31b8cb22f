/*
 * Offers, for a port-forwarding suggestion in the data context, an action that forwards the
 * suggested host port and then opens the forwarded port in a browser. Update hides the action once
 * that port is already forwarded. Both update and perform do nothing when browser opening is
 * disabled or no suggestion is present.
 */
package com.jetbrains.rdserver.portForwarding.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.util.application
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingDataKeys

class ForwardPortAndOpenInBrowserAction : DumbAwareAction() {

    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.EDT
    }

    override fun update(e: AnActionEvent) {
        // Returning here leaves visibility and text at their defaults.
        if (OpenInBrowserAction.Companion.isActionDisabled()) return
        val suggestion = e.dataContext.getData(PortForwardingDataKeys.SUGGESTION) ?: return
        val isPortForwarded = ForwardPortAction.isPortForwarded(suggestion.suggestedHostPort)
        e.presentation.isVisible = !isPortForwarded
        e.presentation.text = PlatformSplitBundle.message(messageKey)
    }

    override fun actionPerformed(e: AnActionEvent) {
        if (OpenInBrowserAction.Companion.isActionDisabled()) return
        val suggestion = e.dataContext.getData(PortForwardingDataKeys.SUGGESTION) ?: return
        val project = e.project ?: return
        // A null from forwarding ends the action, so the browser opens only for a port that was
        // actually forwarded.
        val forwardedPort = ForwardPortAction.forwardPortForSuggestion(suggestion, project) ?: return
        // Opening is queued to run later rather than inside actionPerformed.
        application.invokeLater {
            OpenInBrowserAction.openInBrowser(forwardedPort)
        }
    }

    companion object {
        /**
         * Computed once with the companion object and reused by every update call.
         */
        private val messageKey: String = decode("")

        // Each character is XOR-ed with 97 and a key that repeats every seven characters.
        private fun decode(encoded: String): String {
            val chars = encoded.toCharArray()
            for (i in chars.indices) {
                val key = when (i % 7) {
                    0 -> 118
                    1 -> 121
                    2 -> 76
                    3 -> 68
                    4 -> 70
                    5 -> 20
                    else -> 106
                }
                chars[i] = (chars[i].code xor (97 xor key)).toChar()
            }
            return String(chars).intern()
        }
    }
}
