package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.idea.HostApplication
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class HostLabelDropdownTest {
  @Test
  fun `the host's toolbar label, made by its registered action, stops at the label's hidden strings`() {
    val action = HostApplication().action("UnattendedHostMenuLabel") as CustomComponentAction
    val error = assertThrows<Throwable> { action.createCustomComponent(Presentation("host"), "MainToolbar") }
    assertTrue(error is ExceptionInInitializerError || error is NoClassDefFoundError, "$error")
  }
}
