/*
 * Holds the details of one connection as an immutable value that kotlinx.serialization can encode
 * and decode.
 */
package com.jetbrains.codeWithMe.config

import java.net.URI
import kotlinx.serialization.Serializable

/**
 * Both URI fields go through UriSerializer; fields with null defaults may be absent from input,
 * while the other five must be present.
 */
@Serializable
data class ConnectionInfo2(
  val name: String,
  val token: String? = null,
  @Serializable(UriSerializer::class)
  val serverUri: URI,
  @Serializable(UriSerializer::class)
  val relayUri: URI,
  val settings: Settings? = null,
  val permissions: Set<Permission>,
  val hostKey: String? = null,
  val participants: List<Participant>,
  val port: Int? = null,
  val options: Lookup? = null,
)
