/*
 * Streams language updates for a project's files: each call registers a new async file listener
 * with the virtual file manager under its own disposable and returns that listener's flow.
 */
package com.intellij.platform.backend.split.lang

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.platform.project.ProjectId
import com.intellij.platform.project.findProject
import com.intellij.platform.split.lang.FileLanguageUpdate
import com.intellij.platform.split.lang.LanguageSubstitutionRemoteApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion

internal class LanguageSubstitutionRemoteApiImpl : LanguageSubstitutionRemoteApi {
  override suspend fun getFileLanguageUpdates(projectId: ProjectId): Flow<FileLanguageUpdate> {
    val project = projectId.findProject()
    val fileListener = LanguageSubstitutionAsyncFileListener(project)
    // Each call gets a separate disposable, so ending one collector's flow unregisters only its
    // own listener.
    val disposable: Disposable = Disposer.newDisposable()
    VirtualFileManager.getInstance().addAsyncFileListener(fileListener, disposable)
    // The listener lives only as long as the flow is collected.
    return fileListener.flow.onCompletion {
      // onCompletion also runs when collection fails or is cancelled, so the listener is removed
      // in those cases too.
      Disposer.dispose(disposable)
    }
  }
}
