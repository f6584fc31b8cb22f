/*
 * Checks that launching with the LanguageSplitModulesReport action reaches
 * RdLanguageSplitFrontendHelper and ends at its hidden texts.
 */
package com.jetbrains.thinclient.lang

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.idea.launch
import org.junit.jupiter.api.Test

class RdLanguageSplitFrontendHelperTest {
  @Test
  fun `the modules report action, for the plug-in the host loaded, stops at the report's hidden texts`() {
    assertStopsAtHiddenStrings(RdLanguageSplitFrontendHelper::class.java) { launch(listOf("--action", "LanguageSplitModulesReport")) }
  }
}
