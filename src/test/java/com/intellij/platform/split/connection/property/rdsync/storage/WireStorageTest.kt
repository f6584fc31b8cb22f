package com.intellij.platform.split.connection.property.rdsync.storage

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.idea.HostApplication
import com.intellij.platform.split.connection.registry.WireEntryRegistry
import org.junit.jupiter.api.Test

class WireStorageTest {
  @Test
  fun `the wire storage service keeps its wires in the wire registry, which stops at its hidden strings when the host makes it`() {
    val app = HostApplication()
    try {
      assertStopsAtHiddenStrings(WireEntryRegistry::class.java) { app.getService(WireStorage::class.java) }
    }
    finally {
      app.dispose()
    }
  }
}
