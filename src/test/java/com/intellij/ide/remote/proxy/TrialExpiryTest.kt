/*
 * Checks that a TrialExpiry and the static RemoteProxyBase.findResult both stop at ModelProxy's
 * hidden strings. Both tests use one empty presentation and one empty session state.
 */
package com.intellij.ide.remote.proxy

import com.intellij.ide.consent2.SessionState
import com.intellij.ide.remote.RemotePresentation
import com.intellij.ide.remote.RemoteWindow
import com.codeWithMe.test.assertStopsAtHiddenStrings
import org.junit.jupiter.api.Test

class TrialExpiryTest {
  /**
   * JUnit makes a new test instance for each test by default, so these are fresh for every test.
   */
  private val client = object : RemotePresentation {}
  private val state = object : SessionState {}

  @Test
  fun `the trial countdown stays behind the hidden tables, no days left are ever worked out`() {
    assertStopsAtHiddenStrings(ModelProxy::class.java) { TrialExpiry('a', 0, object : RemoteWindow() {}, client, state, 0) }
  }

  @Test
  fun `a client's consent token is never looked up past the session model's hidden table`() {
    assertStopsAtHiddenStrings(ModelProxy::class.java) { RemoteProxyBase.findResult('a', 0, 0, client, state) }
  }
}
