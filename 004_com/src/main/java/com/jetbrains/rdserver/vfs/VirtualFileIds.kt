package com.jetbrains.rdserver.vfs

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.RdFileId
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** Per client: the id the client knows each file by. */
@Service
class BackendVirtualFileIds {
  val ids: MutableMap<VirtualFile, RdFileId> = ConcurrentHashMap()
  val lastId: AtomicInteger = AtomicInteger()
}

/** The file's id for this client, given on first use. */
fun VirtualFile.bind(session: ClientAppSession): RdFileId? {
  val fileIds = session.service<BackendVirtualFileIds>()
  return fileIds.ids.computeIfAbsent(this) { RdFileId(fileIds.lastId.incrementAndGet()) }
}
