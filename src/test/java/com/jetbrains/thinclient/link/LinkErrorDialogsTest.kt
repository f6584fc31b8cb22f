/*
 * Tests when the link connection loop ends after an error dialog. A plain failure keeps the loop
 * alive, while a missing backend product shows a dialog and ends it. Another controller connecting
 * shows one dialog and ends the loop.
 */
package com.jetbrains.thinclient.link

import com.intellij.openapi.ui.Messages
import com.intellij.platform.split.connection.f.Q
import com.jetbrains.thinclient.reconnect.errors.MissingProductException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LinkErrorDialogsTest {
  @Test
  fun `the session bootstrap's unknown backend product is shown and ends the link loop, another failure does not`() {
    val loop = LinkConnectionLoop("alice")
    loop.onConnectionFailed(IllegalStateException("network"))
    // A generic IllegalStateException leaves the loop's lifetime alive.
    assertTrue(loop.lifetime.isAlive)
    loop.onConnectionFailed(MissingProductException(Q("XX", emptyList(), 0, "X", "1")))
    // The dialog names the product code "XX" taken from the exception's argument.
    assertEquals("Unknown backend product XX", Messages.shownErrors.last().second)
    assertFalse(loop.lifetime.isAlive)
  }

  @Test
  fun `another controller connecting ends the link loop once the user is told`() {
    val loop = LinkConnectionLoop("bob")
    // The dialog count is taken beforehand, so exactly one new dialog can be checked.
    val shown = Messages.shownErrors.size
    loop.onOtherControllerConnected()
    assertEquals(shown + 1, Messages.shownErrors.size)
    assertFalse(Messages.shownErrors.last().toList().any { it.orEmpty().startsWith("!") }, "the dialog's texts come from the bundle")
    assertFalse(loop.lifetime.isAlive)
  }
}
