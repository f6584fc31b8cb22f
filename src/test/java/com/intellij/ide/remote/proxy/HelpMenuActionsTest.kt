/*
 * Checks that making a HelpMenuActions subclass and loading it stops at HelpMenuActions' hidden
 * strings.
 */
package com.intellij.ide.remote.proxy

import com.intellij.ide.remote.ui.ConsentConfig
import com.intellij.ide.statistics.events.EventLogger
import com.codeWithMe.test.assertStopsAtHiddenStrings
import org.junit.jupiter.api.Test

class HelpMenuActionsTest {
  @Test
  fun `the help-menu actions stop at their hidden string table before any consent or licence is loaded`() {
    assertStopsAtHiddenStrings(HelpMenuActions::class.java) {
      // The trailing {} makes an anonymous subclass. Initialising it initialises HelpMenuActions
      // first, so loadAsync is never reached.
      HelpMenuActions(object : ConsentConfig {}, object : EventLogger {}, 0L) {}.loadAsync({}, 0L) {}
    }
  }
}
