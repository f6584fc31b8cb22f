package com.jetbrains.rdserver.connection

import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl

internal fun notifySessionListener(listener: RemoteClientSessionListener, lifetime: Lifetime, session: RemoteProjectSessionImpl) =
  listener.sessionStarted(lifetime, session)

internal fun notifySessionListenerWithSolution(listener: RemoteClientSessionListener, lifetime: Lifetime,
                                               session: RemoteProjectSessionImpl, solution: Solution) =
  listener.solutionReady(lifetime, session, solution)

/** The client may show the solution once it is prepared. */
internal fun prepareSolution(solution: Solution) {
  solution.isLoaded.set(true)
}
