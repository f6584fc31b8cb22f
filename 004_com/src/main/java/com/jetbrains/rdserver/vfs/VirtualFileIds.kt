package com.jetbrains.rdserver.vfs

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.RdFileId
import java.util.concurrent.ConcurrentHashMap

/** Per client: the id the client knows each file by. */
@Service
class BackendVirtualFileIds {
  val ids: MutableMap<VirtualFile, RdFileId> = ConcurrentHashMap()
}

/** The file's id for this client, given on first use. */
fun VirtualFile.bind(session: ClientAppSession): RdFileId? {
  val ids = session.service<BackendVirtualFileIds>().ids
  return ids.computeIfAbsent(this) { RdFileId(ids.size + 1) }
}
