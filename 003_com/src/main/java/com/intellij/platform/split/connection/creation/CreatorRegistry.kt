package com.intellij.platform.split.connection.creation

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.coroutines.NamedItem
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** Makes connections of one transport type (direct TCP, QUIC, relay, ...). */
interface TransportCreator : NamedItem {
  fun getType(): TransportType

  suspend fun create(lifetime: LifetimeDefinition): ConnectionInfo
}

/** The transport creators of a connection; [connect] races them (see [TransportCreatorRegistry]). */
interface CreatorRegistry {
  fun getCreators(): List<TransportCreator>

  fun addCreator(creator: TransportCreator)

  fun addCreators(creators: List<TransportCreator>)

  fun findCreatorsByType(transportType: TransportType): List<TransportCreator>

  suspend fun connect(lifetime: Lifetime): ConnectionInfo
}

/** A transport that connects within a lifetime: the one [connectCoroutine] runs, named [Transport] elsewhere. */
typealias Lifetimed = Transport

/** The logger category of the connection creation code. */
typealias ConnectionHandler = TransportCreatorRegistry

object LoggerProvider {
  fun logger(): Logger = ApiLog.logger

  fun getLogger(): Logger = ApiLog.logger
}
