// Stand-in for the platform's session fingerprints (host API, not fetched): which client sessions a log folder saw,
// kept as a JSON list in the folder's sessions.json.
package com.jetbrains.rd.platform.codeWithMe.fingerprint

import com.intellij.openapi.application.PathManager
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path

@Serializable
data class Fingerprint(val fingerprint: String)

class ClientFingerprint(val fingerprint: Fingerprint) {
  companion object {
    fun from(uri: URI, clientId: String): ClientFingerprint = ClientFingerprint(Fingerprint("$clientId@${uri.host}:${uri.port}"))
  }
}

class FingerprintJsonManager {
  private val serializer = ListSerializer(Fingerprint.serializer())

  fun getFingerprints(file: Path, create: Boolean): List<Fingerprint> {
    if (!Files.exists(file)) {
      if (create) Files.writeString(file, "[]")
      return emptyList()
    }
    return Json.decodeFromString(serializer, Files.readString(file))
  }

  fun writeSessionFingerprint(fingerprint: ClientFingerprint) {
    val file = PathManager.getLogDir().resolve(SESSIONS_JSON)
    Files.createDirectories(file.parent)
    val known = getFingerprints(file, false)
    if (fingerprint.fingerprint !in known) Files.writeString(file, Json.encodeToString(serializer, known + fingerprint.fingerprint))
  }

  companion object {
    const val SESSIONS_JSON = "sessions.json"
  }
}
