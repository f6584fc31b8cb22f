/*
 * Follows the same path as the plain allocate handler: the message goes to allocation activation
 * and is returned.
 */
package com.intellij.platform.split.connection.network.turn

import org.ice4j.message.Message

internal class AllocateWithAuthTurnRequest(
    private val turnClient: TurnClient,
) {
    suspend operator fun invoke(message: Message): Message {
        turnClient.activateAllocationFromSuccessResponse(message)
        return message
    }
}
