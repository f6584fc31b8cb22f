package com.jetbrains.rdserver.editors

import com.codeWithMe.test.connectClient
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.editorsModel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class BackendEditorHostTest {
  @Test
  fun `the client's request for editor states reaches getEditorStates, which stops at its empty string table`() {
    HostApplication()
    val client = connectClient("c", ClientType.CONTROLLER)
    assertThrows(ExceptionInInitializerError::class.java) {
      runBlocking { client.protocol.editorsModel.getEditorStates.startSuspending(listOf(TextControlId(RdDocumentId(1), "e"))) }
    }
  }
}
