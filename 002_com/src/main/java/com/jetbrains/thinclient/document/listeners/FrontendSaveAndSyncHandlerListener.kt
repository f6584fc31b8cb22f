/*
 * Forwards the IDE's save and refresh notifications to the frontend session as asynchronous
 * requests. Each callback only launches a coroutine in the injected scope and returns at once. If
 * no frontend session exists when the coroutine runs, nothing is sent. Save requests pass on the
 * task's force-saving-all-settings flag and the immediate-execution flag unchanged.
 */
package com.jetbrains.thinclient.document.listeners

import com.intellij.ide.SaveAndSyncHandler
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.thinclient.document.requests.FrontendRefreshRequest
import com.jetbrains.thinclient.document.requests.FrontendSaveSettingsRequest
import com.jetbrains.thinclient.frontendAppSessionOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FrontendSaveAndSyncHandlerListener(private val coroutineScope: CoroutineScope) : SaveAndSyncHandler.Listener {
  override fun beforeRefresh() {
    // The session is looked up inside the coroutine, so it is checked when the coroutine runs, not
    // when beforeRefresh is called.
    coroutineScope.launch {
      // Without a frontend session there is nobody to forward the refresh to
      val frontendSession = frontendAppSessionOrNull ?: return@launch
      FrontendAsyncRequestExecutor.getInstance(frontendSession).submitRequest(FrontendRefreshRequest())
    }
  }

  override fun beforeSave(task: SaveAndSyncHandler.SaveTask, forceExecuteImmediately: Boolean) {
    coroutineScope.launch {
      val frontendSession = frontendAppSessionOrNull ?: return@launch
      FrontendAsyncRequestExecutor.getInstance(frontendSession)
        .submitRequest(FrontendSaveSettingsRequest(task.forceSavingAllSettings, forceExecuteImmediately))
    }
  }
}
