/*
 * Sends one provider's JSON data for a single file to the client: an instance holds the session,
 * the provider, the file id and the text, and send wraps them into an extras message fired on the
 * session's protocol model.
 */
package com.jetbrains.rdserver.vfs

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.vfs.VirtualFileCustomDataProvider
import com.jetbrains.codeWithMe.model.VirtualFileExtraDataHolder
import com.jetbrains.codeWithMe.model.getVirtualFilesExtrasModel
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rdserver.core.protocolModel

internal class SyncFileDataCoroutine(
  private val projectSession: ClientProjectSession,
  private val ext: VirtualFileCustomDataProvider<*>,
  private val fileId: RdFileId,
  private val json: String,
) {
  /**
   * Each call fires one more message built from the same stored fields.
   */
  suspend fun send() {
    // Send an extra for sync to be processed by the client
    getVirtualFilesExtrasModel(projectSession.protocolModel)
      .sendExtraData
      .fire(VirtualFileExtraDataHolder(ext.id, fileId, json))
  }
}
