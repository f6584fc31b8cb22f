/*
 * Keeps each client's document synchronizers by document id, and looks one up from an id and a
 * session.
 */
package com.jetbrains.rdserver.document

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rd.ide.document.DocumentSynchronizer
import com.jetbrains.rd.ide.model.RdDocumentId
import java.util.concurrent.ConcurrentHashMap

/** Per client: the synchronizers of the documents the client has open. */
@Service
class BackendDocumentHost {
  /**
   * The map is concurrent. BackendEditorHost.open fills it with getOrPut, so each document id gets
   * one synchronizer however many editors show it.
   */
  val synchronizers: MutableMap<RdDocumentId, DocumentSynchronizer> = ConcurrentHashMap()
}

/**
 * Returns null when this client has no synchronizer for the id.
 */
fun RdDocumentId.toSynchronizerOrNull(session: ClientAppSession): DocumentSynchronizer? =
  session.service<BackendDocumentHost>().synchronizers[this]
