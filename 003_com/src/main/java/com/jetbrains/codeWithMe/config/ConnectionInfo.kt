/*
 * Bundles the details of a connection into one serializable value.
 */
package com.jetbrains.codeWithMe.config

import kotlinx.serialization.Serializable

/**
 * Only userName is required; decoding input that lacks the other fields leaves them null.
 */
@Serializable
data class ConnectionInfo(
  val userName: String,
  val displayName: String? = null,
  val hostName: String? = null,
  val projectName: String? = null,
  val token: String? = null,
  val sessionId: String? = null
)
