/*
 * Looks up the host's registered UnattendedHostMenuLabel action, which must be a
 * CustomComponentAction. Making its main-toolbar component is expected to stop at
 * HostLabelDropdown's hidden strings.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.idea.HostApplication
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import org.junit.jupiter.api.Test

class HostLabelDropdownTest {
  @Test
  fun `the host's toolbar label, made by its registered action, stops at the label's hidden strings`() {
    val action = HostApplication().action("UnattendedHostMenuLabel") as CustomComponentAction
    assertStopsAtHiddenStrings(HostLabelDropdown::class.java) { action.createCustomComponent(Presentation("host"), "MainToolbar") }
  }
}
