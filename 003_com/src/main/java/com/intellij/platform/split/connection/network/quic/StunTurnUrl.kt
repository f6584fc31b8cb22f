package com.intellij.platform.split.connection.network.quic

/** A STUN or TURN server: its [protocol] (the URL scheme), host and port; without a port the protocol's default one. */
data class StunTurnUrl(val protocol: Protocol, val host: String, val port: Int? = null) {
  enum class Protocol(val defaultPort: Int) { STUN(3478), STUNS(5349), TURN(3478), TURNS(5349) }

  val portNotNull: Int get() = port ?: protocol.defaultPort

  override fun toString(): String = "${protocol.name.lowercase()}:$host:$portNotNull"
}
