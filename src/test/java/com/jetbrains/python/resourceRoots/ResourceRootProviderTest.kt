package com.jetbrains.python.resourceRoots

import com.intellij.idea.HostApplication
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ResourceRootProviderTest {
  @Test
  fun `the resources root type stops at its hidden string table`() {
    HostApplication()
    val module = object : Module {
      override fun getName() = "app"
      override fun getProject(): Project = throw UnsupportedOperationException()
    }
    val error = assertThrows(Throwable::class.java) { ResourceRootProvider.getAllResourceRoots(module) }
    val chain = generateSequence(error) { it.cause }.toList()
    assertTrue(chain.any { it is StringIndexOutOfBoundsException || it.message.orEmpty().contains("StringIndexOutOfBoundsException") })
    assertTrue(chain.any { c -> c.message.orEmpty().contains(ResourceRootProvider::class.java.name) || c.stackTrace.any { it.className == ResourceRootProvider::class.java.name } })
  }
}
