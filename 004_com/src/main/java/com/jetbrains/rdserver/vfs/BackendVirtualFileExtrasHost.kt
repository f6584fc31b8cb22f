package com.jetbrains.rdserver.vfs

import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFileCustomDataChangeListener
import kotlinx.coroutines.runBlocking
import com.intellij.openapi.components.Service
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileCustomDataProvider

/** Per remote client and project: sends a file's extra data (made by [VirtualFileCustomDataProvider]s) to the client. */
@Service
class BackendVirtualFileExtrasHost(private val session: ClientProjectSession) {
  suspend fun syncFileData(provider: VirtualFileCustomDataProvider<*>, file: VirtualFile, json: String) {
    val fileId = file.bind(session.appSession) ?: return
    SyncFileDataCoroutine(session, provider, fileId, json).send()
  }
}

/** Sends a file's changed extra data to each remote client of the project. */
class BackendVirtualFileExtrasListener(private val project: Project) : VirtualFileCustomDataChangeListener {
  override fun dataChanged(provider: VirtualFileCustomDataProvider<*>, file: VirtualFile, json: String) = runBlocking {
    for (session in ClientSessionsManager.getProjectSessions(project, ClientKind.REMOTE)) session.service<BackendVirtualFileExtrasHost>().syncFileData(provider, file, json)
  }
}
