package com.intellij.cwm.backend.session

import com.intellij.cwm.backend.events.GuestEventSender
import com.intellij.cwm.backend.session.join.GuestJoinLinkData
import com.intellij.cwm.connection.ClientConnection
import com.intellij.cwm.connection.ConnectionSession
import com.intellij.cwm.guest.GuestSessionService
import com.intellij.cwm.plugin.join.BackendJoinLinkManager
import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.plugin.options.LobbyServerConfiguration
import com.intellij.cwm.plugin.users.ClientRemovalUpdate
import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.util.ui.update.MergingUpdateQueue

/**
 * Follows a remote client's session (a per-client application service: made when the client joins, disposed when it
 * leaves). A guest's coming and going is reported through its [GuestSessionService] in every open project, whose join
 * link sends to the lobby that [CodeWithMeSystemSettings] names; a client that leaves is dropped from the active clients
 * of every project ([ClientRemovalUpdate]).
 */
internal class ClientSessionTracker(private val session: ClientAppSession) : Disposable {
  init {
    if (session.isGuest) forEachProject { projectSession ->
      val joinLink = BackendJoinLinkManager.getInstance(projectSession.project)
      if (joinLink.joinLinkData == null) joinLink.joinLinkData = GuestJoinLinkData { lobbyEventSender() }
      projectSession.service<GuestSessionService>().connectGuest()
    }
  }

  override fun dispose() {
    if (session.isGuest) forEachProject { it.service<GuestSessionService>().reportDisconnect() }
    removals.queue(ClientRemovalUpdate(session.clientId))
  }

  /** As the IDE does for a session's listeners, a failure is logged and the other projects still hear of the client. */
  private fun forEachProject(action: (ClientProjectSession) -> Unit) =
    session.projectSessions.forEach { runCatching { action(it) }.getOrLogException(LOG) }

  private companion object {
    private val LOG = logger<ClientSessionTracker>()
    private val removals = MergingUpdateQueue("cwm client removal", 300, true)

    private fun lobbyEventSender(): GuestEventSender? {
      val lobby = when (val config = service<CodeWithMeSystemSettings>().currentConfig.value) {
        is LobbyServerConfiguration.Public -> config.url
        is LobbyServerConfiguration.Enterprise -> config.url
        else -> return null
      }
      return GuestEventSender(ClientConnection(ConnectionSession(lobby.serverURL.toString())))
    }
  }
}
