/*
 * Gives the host's follow-me manager a nested lifetime of its own. It sets up the host user on the
 * event dispatch thread and ends the lifetime there on dispose.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.awt.EventQueue

/** The host's follow-me registry of a project (a project service): it lives as long as the project, host user first. */
class FollowMeManagerImpl private constructor(private val lifetimeDefinition: LifetimeDefinition) :
  FollowMeManager(lifetimeDefinition), Disposable {
  constructor(project: Project) : this(Lifetime.Eternal.createNested())

  init {
    // Runs synchronously, so a constructor called off the dispatch thread blocks until the host
    // user is set up.
    onEdt { initializeHostUser(lifetimeDefinition) }
  }

  override fun assertIsDispatchThread() {
    check(EventQueue.isDispatchThread()) { "Access is allowed from the event dispatch thread only" }
  }

  override fun onFollowingRetargeted(transitiveFollowId: ClientId, who: ClientId, whomUser: RdUserModel) {
    LOG.info("$who now follows $transitiveFollowId, whom ${whomUser.name} follows")
  }

  /**
   * Teardown runs on the same thread as setup, which is the thread that assertIsDispatchThread
   * requires.
   */
  override fun dispose() = onEdt { lifetimeDefinition.terminate() }

  /**
   * EventQueue.invokeAndWait throws when it is called from the dispatch thread itself, so the
   * action runs directly there.
   */
  private fun onEdt(action: () -> Unit) = if (EventQueue.isDispatchThread()) action() else EventQueue.invokeAndWait(action)

  private companion object {
    private val LOG = logger<FollowMeManagerImpl>()
  }
}
