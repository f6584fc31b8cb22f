package com.jetbrains.rdserver.core

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientProjectSessionImpl
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.Project
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.RdExtensible
import com.jetbrains.rd.framework.RdExtensibleBase
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope

/** The session of a remote client: it talks to the client through its protocol. */
open class RemoteAppSessionImpl(clientId: ClientId, type: ClientType, val protocol: IProtocol) : ClientAppSessionImpl(clientId, type) {
  override fun createProjectSession(project: Project): ClientProjectSession = RemoteProjectSessionImpl(project, this)
}

/** A remote client's view of one project: the project-level models sent to the client hang on [protocolModel]. */
open class RemoteProjectSessionImpl(project: Project, appSession: RemoteAppSessionImpl) : ClientProjectSessionImpl(project, appSession) {
  val protocolModel: RdExtensible = RdExtensibleBase()

  /** Creates the client's preloaded project services as the session starts. */
  fun preloadServices(scope: CoroutineScope) = preloadServices()
}

/** Told when a remote client's project session has started, and when its solution is ready. */
interface RemoteClientSessionListener {
  fun sessionStarted(lifetime: Lifetime, session: ClientProjectSession)
  fun solutionReady(lifetime: Lifetime, session: ClientProjectSession, solution: Solution)

  companion object {
    /** The project's topic of remote client sessions. */
    @JvmField val TOPIC = com.intellij.util.messages.Topic.create("remote client sessions", RemoteClientSessionListener::class.java)
  }
}

val ClientAppSession.protocol: IProtocol get() = (this as RemoteAppSessionImpl).protocol

@JvmName("getProtocolOf")
fun getProtocol(session: ClientAppSession): IProtocol = session.protocol

val ClientProjectSession.protocolModel: RdExtensible get() = (this as RemoteProjectSessionImpl).protocolModel
