/*
 * Tests how the mod-command executor treats guests. A composite of ModNothing and a system-options
 * update succeeds for the local client but gives a guest an ErrorResult, while an edit-options
 * command runs in batch for both. Run interactively for a guest, the edit-options command reaches
 * a registry lookup from inside RemoteModCommandExecutor.
 */
package com.jetbrains.rdserver.ui.intentions

import com.codeWithMe.test.connectClient
import com.intellij.codeWithMe.ClientId
import com.intellij.idea.HostApplication
import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModCommandExecutor
import com.intellij.modcommand.ModCompositeCommand
import com.intellij.modcommand.ModEditOptions
import com.intellij.modcommand.ModNothing
import com.intellij.modcommand.ModUpdateSystemOptions
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.components.service
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.util.MissingResourceException

class RemoteModCommandExecutorTest {
  @TempDir lateinit var dir: Path

  @Test
  fun `guests get an error instead of unsupported commands`() {
    val context = ActionContext(HostApplication().openProject(dir))
    val executor = service<ModCommandExecutor>()
    val guest = connectClient("g", ClientType.GUEST).clientId
    val unsupported = ModCompositeCommand(listOf(ModNothing, ModUpdateSystemOptions(emptyMap())))
    // Outside any guest context, the same composite succeeds.
    assertEquals(ModCommandExecutor.Result.SUCCESS, executor.executeInBatch(context, unsupported))
    assertTrue(ClientId.withClientId(guest) { executor.executeInBatch(context, unsupported) } is ModCommandExecutor.ErrorResult)
    assertEquals(ModCommandExecutor.Result.SUCCESS, ClientId.withClientId(guest) { executor.executeInBatch(context, ModEditOptions("o")) })
    // Whether guests may see option dialogs is a registry flag whose key is hidden: the lookup fails.
    val error = assertThrows(MissingResourceException::class.java) {
      ClientId.withClientId(guest) { executor.executeInteractively(context, ModEditOptions("o"), null) }
    }
    // The failed lookup reports "Registry" as its class, and its stack passes through
    // RemoteModCommandExecutor.
    assertEquals("Registry", error.className)
    assertTrue(error.stackTrace.any { it.className == RemoteModCommandExecutor::class.java.name }, error.stackTraceToString())
  }
}
