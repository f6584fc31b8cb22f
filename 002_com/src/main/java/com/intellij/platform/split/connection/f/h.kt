package com.intellij.platform.split.connection.f

/** What the host said of the connection: whether it runs a licensed backend session for this client ([I]), and its id ([e]). */
class h(private val licensedBackend: Boolean, private val hostId: String) {
  fun I(): Boolean = licensedBackend

  fun e(): String = hostId
}
