/*
 * Checks that a controller's getEditorStates request for one text control reaches host code in the
 * class loaded by name, which assertStopsAtHiddenStrings expects the call to end in.
 */
package com.jetbrains.rdserver.editors

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.connectClient
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.editorsModel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

class BackendEditorHostTest {
  @Test
  fun `the client's request for editor states reaches getEditorStates, which stops at its empty string table`() {
    HostApplication()
    val client = connectClient("c", ClientType.CONTROLLER)
    // Passing false to Class.forName loads the class without running its static initializer.
    val strings = Class.forName("com.jetbrains.rdserver.editors.BackendEditorHostKtKt", false, javaClass.classLoader) // BackendEditorHostKt.kt
    assertStopsAtHiddenStrings(strings) {
      runBlocking { client.protocol.editorsModel.getEditorStates.startSuspending(listOf(TextControlId(RdDocumentId(1), "e"))) }
    }
  }
}
