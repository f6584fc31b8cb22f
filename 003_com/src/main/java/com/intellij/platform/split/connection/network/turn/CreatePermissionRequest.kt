/*
 * Refreshes the TURN client's permissions for the peer address fixed at construction, then returns
 * the incoming message object as is.
 */
package com.intellij.platform.split.connection.network.turn

import org.ice4j.TransportAddress
import org.ice4j.message.Message

internal class CreatePermissionRequest(
    private val turnClient: TurnClient,
    private val transportPeerAddress: TransportAddress,
) {
    suspend operator fun invoke(message: Message): Message {
        turnClient.updatePeerPermissions(transportPeerAddress)
        return message
    }
}
