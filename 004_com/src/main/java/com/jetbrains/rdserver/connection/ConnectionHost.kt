package com.jetbrains.rdserver.connection

import com.intellij.platform.split.connection.I.O
import com.intellij.platform.split.connection.I.d
import com.jetbrains.rdserver.confirmation.ConnectionHandler
import com.jetbrains.rdserver.confirmation.ConnectionState
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/** A protocol clients connect with: its [name] and the [path] its wires come in on. */
data class Protocol(val name: String, val path: String)

/**
 * Accepts incoming wires: the wires of one protocol path go to one handler, which asks [confirm] once (the host user,
 * or the guest limit) and answers every wire of the connection.
 */
internal class ConnectionHost(private val confirm: (protocolName: String, protocol: Protocol) -> ConnectionState) {
  private val handlers = ConcurrentHashMap<String, ConnectionHandler>()

  fun acceptWire(wire: O, protocol: Protocol, guest: Boolean): CompletableFuture<d> =
    handlers.computeIfAbsent(protocol.path) { ConnectionHandler(this, protocol, guest) }.acceptWire(wire, protocol)

  fun terminate(handler: ConnectionHandler) {
    handlers.remove(handler.protocolPath, handler)
  }

  fun askForConfirmationIfNeeded(protocolName: String, protocol: Protocol, wire: O, state: CompletableFuture<ConnectionState>) {
    CompletableFuture.supplyAsync { confirm(protocolName, protocol) }.whenComplete { answer, error ->
      if (error != null) state.completeExceptionally(error) else state.complete(answer)
    }
  }
}
