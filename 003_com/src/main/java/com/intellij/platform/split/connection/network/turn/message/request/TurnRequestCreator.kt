package com.intellij.platform.split.connection.network.turn.message.request

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import org.ice4j.message.Message
import org.ice4j.stack.TransactionID

/** Makes STUN/TURN requests: each gets a new transaction id, which [build] is handed for the XOR-encoded attributes. */
object TurnRequestCreator {
  private val logger = Logger.getInstance(TurnRequestCreator::class.java)

  fun create(name: String, build: (transactionId: ByteArray) -> Message): Message {
    val transactionId = TransactionID.createNewTransactionID().bytes
    val message = build(transactionId)
    message.setTransactionID(transactionId)
    logger.debug { "$name request ${TransactionID.toString(transactionId)}" }
    return message
  }
}
