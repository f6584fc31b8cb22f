package com.jetbrains.rdserver.vfs

import com.intellij.openapi.client.ClientProjectSession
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
