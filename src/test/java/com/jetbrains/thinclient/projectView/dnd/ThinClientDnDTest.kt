package com.jetbrains.thinclient.projectView.dnd

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ThinClientDnDTest {
  // The pane makes its drag source and target (enableDnD) once its tree exists; the pane itself stops earlier, at its
  // own table, and the source's bundle keys are hidden as well.
  @Test
  fun `the project view's drag source stops at its hidden string table`() {
    assertThrows<ExceptionInInitializerError> { Class.forName(ThinClientDnDSource::class.java.name) }
  }
}
