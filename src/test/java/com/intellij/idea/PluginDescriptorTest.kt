/*
 * Collects every class name the plugin descriptor's entries give under six attributes and checks
 * that each one can be loaded.
 */
package com.intellij.idea

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PluginDescriptorTest {
  @Test
  fun `every class that plugin xml names loads`() {
    val names = HostApplication.readDescriptor().flatMap { r ->
      listOf("serviceInterface", "serviceImplementation", "implementation", "class", "topic", "instance").mapNotNull { r[it] }
    }
    // Guards against an empty descriptor letting the missing check pass with nothing checked.
    assertTrue(names.isNotEmpty())
    val missing = names.filter {
      // false skips static initialisers, so classes whose initialisers throw still count as
      // loadable here.
      runCatching { Class.forName(it, false, javaClass.classLoader) }.isFailure
    }
    assertTrue(missing.isEmpty(), "Not loadable: $missing")
  }
}
