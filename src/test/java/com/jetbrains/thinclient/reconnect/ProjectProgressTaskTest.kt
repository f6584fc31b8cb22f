package com.jetbrains.thinclient.reconnect

import com.intellij.idea.HostApplication
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class ProjectProgressTaskTest {
  @Test
  fun `the project's reconnect progress message stops at its hidden prefix`(@TempDir dir: Path) {
    val project = HostApplication().openProject(dir)
    val error = runCatching { ProjectProgressTask(project).message }.exceptionOrNull()!!
    val chain = generateSequence(error) { it.cause }.toList()
    assertTrue(chain.any { it is ExceptionInInitializerError || it is NoClassDefFoundError })
    assertTrue(chain.any { it is ArrayIndexOutOfBoundsException || it.message.orEmpty().contains("ArrayIndexOutOfBoundsException") })
  }
}
