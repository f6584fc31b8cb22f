package com.intellij.cwm.backend.session

import com.intellij.cwm.guest.GuestSessionService
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.cwm.plugin.users.ClientRemovalUpdate
import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.ProjectManagerListener
import com.intellij.util.application
import com.intellij.util.ui.update.MergingUpdateQueue
import com.jetbrains.rd.ide.model.cwmActiveClientsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.protocolModel

/**
 * Follows a remote client's session (a per-client application service: made when the client joins, disposed when it
 * leaves). A client that joins is one of the active clients of every remote client's projects, and a user of every
 * project's [FollowMeManager] while it stays (on the UI thread, as the registry requires), in the projects open then and
 * in those opened later. A guest's coming and going is reported through its [GuestSessionService] in each project (only
 * tests join a guest: the acceptor joins each client as the controller, and nothing starts a session shared with guests);
 * no join link gives it a lobby sender, since the lobby client takes only a signed-in user's session (a user id and
 * token), which only 002's `ConsentContext` holds, reached only through the hidden member lookup. A client that leaves
 * is dropped from the active clients of every project ([ClientRemovalUpdate]).
 */
internal class ClientSessionTracker(private val session: ClientAppSession) : Disposable {
  private val userLifetime = Lifetime.Eternal.createNested()

  init {
    ClientSessionsUtil.forEachSession(application, ClientKind.REMOTE) { other ->
      session.projectSessions.forEach { it.protocolModel.cwmActiveClientsModel.activeClients.add(other.clientId.value) }
    }
    forEachProject(::joinProject)
    application.messageBus.connect(this).subscribe(ProjectManager.TOPIC, object : ProjectManagerListener {
      override fun projectOpened(project: Project) = forEachProject { if (it.project == project) joinProject(it) }
    })
  }

  /** The client is one of the active clients of every remote client there, a follow-me user, and a guest is reported. */
  private fun joinProject(projectSession: ClientProjectSession) {
    ClientSessionsManager.getProjectSessions(projectSession.project, ClientKind.REMOTE)
      .forEach { it.protocolModel.cwmActiveClientsModel.activeClients.add(session.clientId.value) }
    application.invokeAndWait { FollowMeManager.getInstance(projectSession.project).registerUser(userLifetime, session.clientId, session.name) }
    if (session.isGuest) projectSession.service<GuestSessionService>().connectGuest()
  }

  override fun dispose() {
    if (session.isGuest) forEachProject { it.service<GuestSessionService>().reportDisconnect() }
    application.invokeAndWait(userLifetime::terminate)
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
