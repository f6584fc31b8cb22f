/*
 * Holds one session's settings as a serializable value. Every Lookup-typed field, including each
 * element of entries, goes through LocationSerializer, and fields with defaults may be omitted
 * from decoded input.
 */
package com.jetbrains.codeWithMe.config

import kotlinx.serialization.Serializable

/**
 * hostName, userName, mode, source and target have no default, so decoding fails when any of them
 * is absent.
 */
@Serializable
data class SessionConfig(
  val hostName: String,
  val userName: String,
  val mode: AccessMode,
  val token: String? = null,
  val secret: String? = null,
  @Serializable(with = LocationSerializer::class) val source: Lookup,
  @Serializable(with = LocationSerializer::class) val target: Lookup,
  val autoStart: Boolean = false,
  val entries: List<@Serializable(with = LocationSerializer::class) Lookup>? = null,
  @Serializable(with = LocationSerializer::class) val parent: Lookup? = null,
  val policy: Policy? = null,
  val tags: Set<Tag>? = null,
  val verified: Boolean? = null,
  val description: String? = null,
  val attributes: Map<String, String>? = null,
  val note: String? = null,
  val retryable: Boolean? = null,
)
