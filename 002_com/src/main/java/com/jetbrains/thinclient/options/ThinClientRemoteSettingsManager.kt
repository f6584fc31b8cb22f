package com.jetbrains.thinclient.options

import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.SettingsPagesSource
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.RemoteSettingsSessionKey
import com.jetbrains.codeWithMe.model.remoteSettingsModel
import com.jetbrains.rd.platform.rdProjectId
import com.jetbrains.rdclient.client.getFrontendSessionOrNull
import com.jetbrains.rdclient.client.protocol
import java.util.concurrent.ConcurrentHashMap
import javax.swing.JComponent

/**
 * The client's side of the backend's Settings pages, per client session: it makes one proxy page per page the
 * backend offers, and keeps the views of the pages shown last so that switching back to them is quick.
 */
class ThinClientRemoteSettingsManager(private val session: ClientAppSession) : Disposable {
  private val caches = ConcurrentHashMap<Any, DirectTransferComponentsCache>()
  private val configurables = ConcurrentHashMap<Any, List<Configurable>>()

  /** One proxy page per backend page of [settingsSession]; [project] is null for the application's pages. */
  fun createConfigurables(project: Project?, settingsSession: RemoteSettingsSession): List<Configurable> =
    settingsSession.configurablesInfos.map { ThinClientRemoteConfigurable(settingsSession, session, it) }
      .also { configurables[project ?: NO_PROJECT] = it }

  fun getConfigurables(project: Project?): List<Configurable> = configurables[project ?: NO_PROJECT].orEmpty()

  fun getDirectTransferComponentsCache(project: Project?): DirectTransferComponentsCache =
    caches.computeIfAbsent(project ?: NO_PROJECT) { DirectTransferComponentsCache(CACHED_VIEWS) }

  override fun dispose() {
    caches.clear()
    configurables.clear()
  }

  /** The views shown last, newest first; a view pushed out gets its release action run. */
  class DirectTransferComponentsCache(private val capacity: Int) {
    private val entries = ArrayList<Pair<JComponent, () -> Unit>>()

    fun putAsFirst(component: JComponent, onEvicted: () -> Unit) {
      val evicted = synchronized(entries) {
        entries.removeAll { it.first === component }
        entries.add(0, component to onEvicted)
        if (entries.size > capacity) entries.removeAt(entries.lastIndex) else null
      }
      evicted?.second?.invoke()
    }

    fun remove(component: JComponent) {
      synchronized(entries) { entries.removeAll { it.first === component } }
    }

    operator fun contains(component: JComponent): Boolean = synchronized(entries) { entries.any { it.first === component } }
  }

  companion object {
    private val NO_PROJECT = Any()
    private const val CACHED_VIEWS = 10

    @JvmStatic fun getInstance(session: ClientAppSession): ThinClientRemoteSettingsManager = session.service()
  }
}

/** Finds the client's proxy page for a backend page id. */
class ThinClientRemoteSettingsConfigurationGroupsHelper(private val session: ClientAppSession) {
  fun getConfigurableFromId(project: Project?, id: String): Configurable? =
    ThinClientRemoteSettingsManager.getInstance(session).getConfigurables(project)
      .firstOrNull { (it as? ThinClientRemoteConfigurable)?.id == id }

  companion object {
    @JvmStatic fun getInstance(session: ClientAppSession): ThinClientRemoteSettingsConfigurationGroupsHelper = session.service()
  }
}

/** The client's Settings dialog shows the pages of the backend's current settings session for the project. */
class ThinClientRemoteSettingsPages : SettingsPagesSource {
  override fun createConfigurables(project: Project?): List<Configurable> {
    val session = getFrontendSessionOrNull(ApplicationManager.getApplication()) ?: return emptyList()
    val settings = session.protocol.remoteSettingsModel.remoteSettingsSessions[RemoteSettingsSessionKey(project?.rdProjectId)]
    return settings?.let { ThinClientRemoteSettingsManager.getInstance(session).createConfigurables(project, it) }.orEmpty()
  }
}
