// Stand-in for the IDE's action update session (host API, not fetched): updates actions for one place and data
// context, caching each action's presentation and each group's children for the session.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

interface SuspendingUpdateSession {
  suspend fun presentation(action: AnAction): Presentation
  suspend fun children(group: ActionGroup): List<AnAction>
  /** The presentation, updated now when this session has none cached. */
  suspend fun presentationEx(action: AnAction): Presentation
}

interface SuspendingUpdateSessionInternal {
  fun visitCaches(visitor: (action: AnAction, cacheKey: Key<*>, entry: Any) -> Unit)
}

class ActionUpdater(private val project: Project?, private val place: String, private val dataContext: DataContext) :
  SuspendingUpdateSession, SuspendingUpdateSessionInternal {
  private val caches = LinkedHashMap<Pair<AnAction, Key<*>>, Any>()

  private fun <T : Any> cached(action: AnAction, key: Key<T>, compute: () -> T): T = synchronized(caches) {
    @Suppress("UNCHECKED_CAST")
    caches.getOrPut(action to key, compute) as T
  }

  private fun event(presentation: Presentation) = AnActionEvent(project, place, dataContext, presentation)

  /**
   * The action's update runs at once on the calling thread, whatever its getActionUpdateThread
   * says, while the IDE's updater runs EDT-bound updates on the UI thread.
   */
  override suspend fun presentation(action: AnAction): Presentation = cached(action, ACTION_PRESENTATION) {
    action.templatePresentation.clone().also { action.update(event(it)) }
  }

  override suspend fun children(group: ActionGroup): List<AnAction> = cached(group, ACTION_CHILDREN) {
    group.getChildren(event(presentation = group.templatePresentation.clone())).toList()
  }

  override suspend fun presentationEx(action: AnAction): Presentation = presentation(action)

  override fun visitCaches(visitor: (AnAction, Key<*>, Any) -> Unit) {
    synchronized(caches) { caches.entries.toList() }.forEach { (k, v) -> visitor(k.first, k.second, v) }
  }

  companion object {
    @JvmField val ACTION_PRESENTATION: Key<Presentation> = Key.create("ACTION_PRESENTATION")
    @JvmField val ACTION_CHILDREN: Key<List<AnAction>> = Key.create("ACTION_CHILDREN")
  }
}
