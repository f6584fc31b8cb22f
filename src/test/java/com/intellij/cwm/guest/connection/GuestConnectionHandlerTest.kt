/*
 * Checks that making the guest's connection handler stops at the hidden strings of a cipher class
 * in the same package.
 */
package com.intellij.cwm.guest.connection

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.idea.HostApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.jupiter.api.Test

class GuestConnectionHandlerTest {
  @Test
  fun `the guest's connection-outcome handler stops at its hidden string table when it is made`() {
    HostApplication()
    // The cipher is looked up by name, and false keeps it from being initialised here, which would
    // throw before the assertion runs.
    val cipher = Class.forName("com.intellij.cwm.guest.connection.StringCipher", false, javaClass.classLoader) // file-private
    assertStopsAtHiddenStrings(cipher) { GuestConnectionHandler(CoroutineScope(Dispatchers.Default)) }
  }
}
