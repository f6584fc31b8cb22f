package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.Property

/** A user of a shared session, as host and clients exchange it. */
data class RdUserId(val clientIdValue: String)

data class RdUserModel(val userId: RdUserId, val name: String, val colorBucket: Int)

/** What is known of a user besides its identity. */
class RdUserProperties {
  val connected: Property<Boolean> = Property(false)
}
