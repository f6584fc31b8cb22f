package com.intellij.cwm.plugin.options

import java.net.URL

/** Where the lobby server is, as the settings know it. */
sealed class LobbyServerConfiguration {
  object Disabled : LobbyServerConfiguration()
  object Loading : LobbyServerConfiguration()
  class Enterprise(val url: LobbyUrl) : LobbyServerConfiguration()
  class Public(val url: LobbyUrl) : LobbyServerConfiguration()

  /** A lobby address and whether the user may change it. */
  data class LobbyUrl(val serverURL: URL, val isEditable: Boolean)
}
