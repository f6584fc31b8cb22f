/*
 * Checks that constructing a ModelProxy stops at its hidden strings. Constructing initialises the
 * class, so put is never reached.
 */
package com.intellij.ide.remote.proxy

import com.intellij.ide.consent2.ActionHost
import com.codeWithMe.test.assertStopsAtHiddenStrings
import org.junit.jupiter.api.Test

class ModelProxyTest {
  @Test
  fun `a session's property model stops at its hidden string table when it is made`() {
    assertStopsAtHiddenStrings(ModelProxy::class.java) { ModelProxy('a', 0, 0, object : ActionHost {}).put(RemoteIO<String>(), 0L, "v") }
  }
}
