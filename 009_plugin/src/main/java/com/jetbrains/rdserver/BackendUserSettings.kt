package com.jetbrains.rdserver

/** Settings of the host's own user. */
object BackendUserSettings {
  /** The name the host's user appears under: the system user's. */
  val hostUserName: String get() = System.getProperty("user.name") ?: "Host"
}
