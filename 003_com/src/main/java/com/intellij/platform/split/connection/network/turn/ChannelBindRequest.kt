/*
 * Records a channel binding on the client. It fetches or creates the entry for this channel number
 * and peer, marks it active, restarts its lifetime from now, and returns the message.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.turn.data.ChannelState
import java.net.InetSocketAddress
import org.ice4j.TransportAddress
import org.ice4j.message.Message

internal class ChannelBindRequest(
    private val turnClient: TurnClient,
    private val channelNumber: Char,
    private val peerAddress: TransportAddress,
) {
    suspend operator fun invoke(message: Message): Message {
        // TransportAddress subclasses InetSocketAddress in ice4j, so this cast cannot fail.
        val channelInfo = turnClient.getOrPutChannelInfo(
            channelNumber,
            peerAddress as InetSocketAddress,
        )
        channelInfo.state.set(ChannelState.ACTIVE)
        channelInfo.updateChannelLifetimeFromNow()
        return message
    }
}
