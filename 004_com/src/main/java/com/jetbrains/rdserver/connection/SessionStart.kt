/*
 * Starts a joining remote client's sessions in each open remote project and passes session events
 * on to project listeners. For each project session, it takes or creates a Solution on the
 * project's protocol model and a publisher for the project's session topic. It then launches a
 * startup coroutine in the given scope, with a lifetime nested in the client's session. The notify
 * helpers only forward to the listener, and prepareSolution marks the solution loaded.
 */
package com.jetbrains.rdserver.connection

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.rd.defineNestedLifetime
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun notifySessionListener(listener: RemoteClientSessionListener, lifetime: Lifetime, session: RemoteProjectSessionImpl) =
  listener.sessionStarted(lifetime, session)

internal fun notifySessionListenerWithSolution(listener: RemoteClientSessionListener, lifetime: Lifetime,
                                               session: RemoteProjectSessionImpl, solution: Solution) =
  listener.solutionReady(lifetime, session, solution)

/** The client may show the solution once it is prepared. */
internal fun prepareSolution(solution: Solution) {
  solution.isLoaded.set(true)
}

/** Per remote client: as it joins, its session starts in each open project; the project's listeners are told on its topic. */
internal class RemoteSessionStarter(session: ClientAppSession, scope: CoroutineScope) {
  init {
    // The cast throws ClassCastException if the session is not a remote one.
    val appSession = session as RemoteAppSessionImpl
    for (projectSession in appSession.projectSessions.filterIsInstance<RemoteProjectSessionImpl>()) {
      // An existing Solution extension is reused, so a project keeps one Solution model.
      val solution = projectSession.protocolModel.getOrCreateExtension(Solution::class.java) { Solution() }
      val listener = projectSession.project.messageBus.syncPublisher(RemoteClientSessionListener.TOPIC)
      // Each project gets its own nested lifetime, which ends no later than the client's session.
      val startup = SessionStartupCoroutine(appSession, service(), projectSession, solution, listener, session.defineNestedLifetime())
      scope.launch { startup.start(this) }
    }
  }
}
