package com.intellij.cwm.backend.session

import com.intellij.cwm.guest.GuestSessionService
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
 * leaves). A guest's coming and going is reported through its [GuestSessionService] in every open project; no join link
 * gives it a lobby sender, since the lobby client takes only a signed-in user's session (a user id and token), which no
 * line of the project holds. A client that leaves is dropped from the active clients of every project ([ClientRemovalUpdate]).
 */
internal class ClientSessionTracker(private val session: ClientAppSession) : Disposable {
  init {
    if (session.isGuest) forEachProject { it.service<GuestSessionService>().connectGuest() }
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
  }
}
