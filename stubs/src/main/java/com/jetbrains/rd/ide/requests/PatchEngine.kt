// Stand-in for the remote-development platform's patch engine (the maker's, not fetched): changes for a client are
// gathered in nested sessions; closing the outermost one sends them to the client as one patch.
package com.jetbrains.rd.ide.requests

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.RdPatchItem
import com.jetbrains.rd.util.reactive.Signal
import kotlinx.coroutines.CompletableDeferred

class ChangeScope {
  internal val items = ArrayList<RdPatchItem>()
  fun pushChange(item: RdPatchItem) { synchronized(items) { items.add(item) } }
}

class PatchSession(val description: String) {
  val changeScope: ChangeScope = ChangeScope()
  private val completed = CompletableDeferred<Unit>()

  fun buildPatchAndClear(): RdPatch = synchronized(changeScope.items) { RdPatch(changeScope.items.toList()).also { changeScope.items.clear() } }
  suspend fun awaitCompleted() = completed.await()
  internal fun complete() { completed.complete(Unit) }
}

class PatchToken internal constructor(val session: PatchSession, private val engine: RdPatchEngine) : AutoCloseable {
  override fun close() = engine.close(session)
}

interface PatchEngine {
  val hasActivePatch: Boolean
  fun softAssertThereIsNoActivePatch(reason: String)
  fun openAccumulatingSession(isStart: Boolean, description: String, session: ClientAppSession? = null): PatchToken
  fun closeCurrentSession(reason: String)
  fun getCurrentChangeScope(): ChangeScope
}

open class RdPatchEngine : PatchEngine {
  private val sessions = ArrayDeque<PatchSession>()
  /** The patches sent to the client. */
  val patches: Signal<RdPatch> = Signal()

  override val hasActivePatch: Boolean get() = synchronized(sessions) { sessions.isNotEmpty() }

  fun getCurrentSession(): PatchSession? = synchronized(sessions) { sessions.lastOrNull() }

  override fun softAssertThereIsNoActivePatch(reason: String) {
    if (hasActivePatch) LOG.error("A patch is active: $reason")
  }

  override fun openAccumulatingSession(isStart: Boolean, description: String, session: ClientAppSession?): PatchToken =
    PatchToken(PatchSession(description).also { synchronized(sessions) { sessions.addLast(it) } }, this)

  override fun closeCurrentSession(reason: String) {
    getCurrentSession()?.let { close(it) }
  }

  override fun getCurrentChangeScope(): ChangeScope = getCurrentSession()?.changeScope ?: throw IllegalStateException("No patch is active")

  internal fun close(session: PatchSession) {
    val outermost = synchronized(sessions) {
      if (!sessions.remove(session)) return
      sessions.isEmpty()
    }
    val patch = session.buildPatchAndClear()
    if (outermost && patch.items.isNotEmpty()) patches.fire(patch)
    else if (!outermost) getCurrentSession()?.changeScope?.let { scope -> patch.items.forEach(scope::pushChange) }
    session.complete()
  }

  private companion object {
    val LOG = Logger.getInstance(RdPatchEngine::class.java)
  }
}
