// Stand-in for the IDE's client sessions (host API, not fetched): one application session per client (the local
// user, the controller of a remote host, guests) and one project session per client and open project. Each
// session serves the per-client services plugin.xml registers with a `client` attribute.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.idea.HostComponentManager
import com.intellij.idea.Registration
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.project.Project
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

enum class ClientType { LOCAL, CONTROLLER, GUEST }

enum class ClientKind {
  LOCAL, CONTROLLER, GUEST, REMOTE, ALL;

  fun matches(type: ClientType): Boolean = when (this) {
    LOCAL -> type == ClientType.LOCAL
    CONTROLLER -> type == ClientType.CONTROLLER
    GUEST -> type == ClientType.GUEST
    REMOTE -> type != ClientType.LOCAL
    ALL -> true
  }
}

interface ClientSession : ComponentManager {
  val clientId: ClientId
  val type: ClientType
  val isLocal: Boolean get() = type == ClientType.LOCAL
  val isRemote: Boolean get() = !isLocal
  val isController: Boolean get() = type == ClientType.CONTROLLER
  val isGuest: Boolean get() = type == ClientType.GUEST
  val name: String get() = clientId.value
}

interface ClientAppSession : ClientSession {
  val projectSessions: List<ClientProjectSession>
}

interface ClientProjectSession : ClientSession {
  val project: Project
  val appSession: ClientAppSession
}

private fun servesClient(r: Registration, type: ClientType): Boolean {
  val client = r["client"] ?: return false
  return client == "all" || client == "remote" && type != ClientType.LOCAL || client == type.name.lowercase()
}

open class ClientAppSessionImpl(override val clientId: ClientId, override val type: ClientType) :
  HostComponentManager("applicationService"), ClientAppSession {
  private val perProject = ConcurrentHashMap<Project, ClientProjectSession>()
  override val registrations: List<Registration>
    get() = (ApplicationManager.getApplication() as HostComponentManager).registrations.filter { servesClient(it, type) }
  override fun isMine(r: Registration): Boolean = true

  override val projectSessions: List<ClientProjectSession>
    get() = ClientSessionsManager.openProjects().map { projectSession(it) }

  /** The client's session of [project]; a new one creates its services registered with `preload="true"`. */
  fun projectSession(project: Project): ClientProjectSession {
    perProject[project]?.let { return it }
    val created = createProjectSession(project)
    return perProject.putIfAbsent(project, created) ?: created.also { (it as? HostComponentManager)?.preloadServices() }
  }

  protected open fun createProjectSession(project: Project): ClientProjectSession = ClientProjectSessionImpl(project, this)

  override fun toString(): String = "ClientAppSession($clientId, $type)"
}

open class ClientProjectSessionImpl(override val project: Project, override val appSession: ClientAppSession) :
  HostComponentManager("projectService"), ClientProjectSession {
  override val clientId: ClientId get() = appSession.clientId
  override val type: ClientType get() = appSession.type
  override val registrations: List<Registration>
    get() = (ApplicationManager.getApplication() as HostComponentManager).registrations.filter { servesClient(it, type) }
  override fun isMine(r: Registration): Boolean = true
  override fun isDisposed(): Boolean = super.isDisposed() || appSession.isDisposed || project.isDisposed

  override fun toString(): String = "ClientProjectSession($clientId, ${project.name})"
}

/** The sessions of the running application: the local one always, remote ones while their clients are connected. */
class ClientSessionsManager private constructor() {
  private val local = ClientAppSessionImpl(ClientId.localId, ClientType.LOCAL)
  private val sessions = CopyOnWriteArrayList<ClientAppSession>(listOf(local))

  companion object {
    private val instances = WeakHashMap<Application, ClientSessionsManager>()

    @JvmStatic fun getInstance(): ClientSessionsManager =
      synchronized(instances) { instances.getOrPut(ApplicationManager.getApplication()) { ClientSessionsManager() } }

    internal fun openProjects(): List<Project> =
      (ApplicationManager.getApplication() as? com.intellij.idea.HostApplication)?.openProjects ?: emptyList()

    @JvmStatic fun getAppSession(clientId: ClientId): ClientAppSession? = getInstance().sessions.firstOrNull { it.clientId == clientId }

    @JvmStatic fun getAppSessions(kind: ClientKind): List<ClientAppSession> = getInstance().sessions.filter { kind.matches(it.type) }

    // For any app session of this stub, a project session is created on the first request for the
    // project, even if that client never joined it; the IDE instead looks the session up among
    // those its per-project session manager keeps and gives null for a client without one.
    @JvmStatic fun getProjectSession(project: Project, clientId: ClientId): ClientProjectSession? =
      (getAppSession(clientId) as? ClientAppSessionImpl)?.projectSession(project)

    @JvmStatic fun getProjectSessions(project: Project, kind: ClientKind): List<ClientProjectSession> =
      getAppSessions(kind).mapNotNull { (it as? ClientAppSessionImpl)?.projectSession(project) }
  }

  /** A client connected: its session joins the application. */
  fun addSession(session: ClientAppSession) {
    sessions.add(session)
    (session as? HostComponentManager)?.preloadServices()
  }

  /** A client left: its session is removed and disposed. */
  fun removeSession(session: ClientAppSession) {
    if (sessions.remove(session)) com.intellij.openapi.util.Disposer.dispose(session)
  }
}

object ClientSessionsUtil {
  /** The session of the client the calling code runs for. */
  @JvmStatic fun getCurrentSession(application: Application): ClientAppSession =
    ClientSessionsManager.getAppSession(ClientId.current) ?: ClientSessionsManager.getAppSession(ClientId.localId)!!

  @JvmStatic fun forEachSession(application: Application, kind: ClientKind, action: (ClientAppSession) -> Unit) {
    ClientSessionsManager.getAppSessions(kind).forEach { session -> ClientId.withClientId(session.clientId) { action(session) } }
  }
}
