/*
 * Round-trips ConnectionInfo2 and SessionConfig through kotlinx.serialization JSON with
 * encodeDefaults off. It also decodes a ConnectionInfo from an object holding only userName.
 */
package com.jetbrains.codeWithMe.config

import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.URI

class ConfigJsonTest {
  @Test
  fun `connection and session configs are written as JSON and read back, with optional fields left out`() {
    // With encodeDefaults off, fields at their default values are left out of the text, which the
    // autoStart check below relies on.
    val json = Json { encodeDefaults = false }
    val info = ConnectionInfo2(name = "host", serverUri = URI("tcp://127.0.0.1:5990"), relayUri = URI("wss://127.0.0.1/relay"),
                               permissions = setOf(Permission("edit")), participants = listOf(Participant("alice")))
    val text = json.encodeToString(ConnectionInfo2.serializer(), info)
    assertTrue(text.contains("\"serverUri\":\"tcp://127.0.0.1:5990\""))
    assertEquals(info, json.decodeFromString(ConnectionInfo2.serializer(), text))

    val session = SessionConfig(hostName = "h", userName = "u", mode = AccessMode("full"), source = Lookup("/src"),
                                target = Lookup("/dst"), entries = listOf(Lookup("/a")))
    val sessionText = json.encodeToString(SessionConfig.serializer(), session)
    // Lookup is written as a bare string, and autoStart, left at its default, is absent.
    assertTrue(sessionText.contains("\"source\":\"/src\"") && !sessionText.contains("autoStart"))
    assertEquals(session, json.decodeFromString(SessionConfig.serializer(), sessionText))
    // Uses the default Json, not the configured instance, for this one-field object.
    assertEquals(ConnectionInfo("u"), Json.decodeFromString(ConnectionInfo.serializer(), "{\"userName\":\"u\"}"))
  }
}
