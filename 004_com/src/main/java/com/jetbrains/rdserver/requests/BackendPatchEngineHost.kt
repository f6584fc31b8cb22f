/*
 * Gives each client application session one service holding a patch engine and a coroutine scope;
 * the engine extension property reaches that engine through the session's service.
 */
package com.jetbrains.rdserver.requests

import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rd.ide.requests.PatchEngine
import com.jetbrains.rd.ide.requests.RdPatchEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/** Per client: the patch engine of its changes and the scope its patch work runs in. */
@Service
class BackendPatchEngineHost(@Suppress("unused") private val session: ClientAppSession) : Disposable {
  val engine: RdPatchEngine = RdPatchEngine()
  /**
   * The SupervisorJob keeps one failed child from cancelling its siblings; the work runs on the
   * default dispatcher.
   */
  val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  /**
   * Cancelling the scope stops any patch work still running when the service is disposed.
   */
  override fun dispose() = scope.cancel()

  companion object {
    fun getInstance(session: ClientAppSession): BackendPatchEngineHost = session.service()
  }
}

val ClientAppSession.engine: PatchEngine get() = BackendPatchEngineHost.getInstance(this).engine
