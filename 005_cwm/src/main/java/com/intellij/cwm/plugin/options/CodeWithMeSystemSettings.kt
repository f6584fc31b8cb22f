package com.intellij.cwm.plugin.options

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.net.URL

/** Application settings of shared sessions: the lobby server in use (an application service). */
class CodeWithMeSystemSettings {
  private val config = MutableStateFlow<LobbyServerConfiguration>(
    LobbyServerConfiguration.Public(LobbyServerConfiguration.LobbyUrl(DEFAULT_LOBBY_URL, isEditable = true)))

  val currentConfig: StateFlow<LobbyServerConfiguration> get() = config

  /** Stores a user-chosen lobby address; it becomes the current public lobby. */
  fun setLobbyUrlToPropertiesComponent(url: URL) {
    config.value = LobbyServerConfiguration.Public(LobbyServerConfiguration.LobbyUrl(url, isEditable = true))
  }

  companion object {
    /** The lobby on this machine unless the user sets another. */
    @JvmField val DEFAULT_LOBBY_URL: URL = URL("http://localhost/")
  }
}
