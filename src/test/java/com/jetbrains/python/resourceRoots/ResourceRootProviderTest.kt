/*
 * Creates a HostApplication and a minimal Module named app, then calls
 * ResourceRootProvider.getAllResourceRoots on it inside assertStopsAtHiddenStrings.
 */
package com.jetbrains.python.resourceRoots

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.idea.HostApplication
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import org.junit.jupiter.api.Test

class ResourceRootProviderTest {
  @Test
  fun `the resources root type stops at its hidden string table`() {
    HostApplication()
    val module = object : Module {
      override fun getName() = "app"
      // getProject throws UnsupportedOperationException, so only the module's name can be used by
      // the call.
      override fun getProject(): Project = throw UnsupportedOperationException()
    }
    assertStopsAtHiddenStrings(ResourceRootProvider::class.java) { ResourceRootProvider.getAllResourceRoots(module) }
  }
}
