package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.turn.message.request.CreatePermissionRequest
import org.ice4j.message.Message

/**
 * Updates the peer permissions of [turnClient] for the peer of [request] and passes the message through.
 */
internal class TurnClientCreatePermissionHandler(
    private val turnClient: TurnClient,
    private val request: CreatePermissionRequest,
) {

    suspend operator fun invoke(message: Message): Message {
        return message
            .also { turnClient.updatePeerPermissions(request.transportPeerAddress) }
    }
}
