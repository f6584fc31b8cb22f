/*
 * Subscribes to the language-update flow for a project under a temporary directory and checks the
 * first update it emits. One test covers a changed file, the other a created file. The JSON
 * language is created before the application starts. Collection starts undispatched so the flow is
 * subscribed before any file event is applied.
 */
package com.intellij.platform.backend.split.lang

import com.intellij.idea.HostApplication
import com.intellij.lang.Language
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent
import com.intellij.platform.project.ProjectId
import com.intellij.platform.split.lang.FileLanguageUpdate
import com.intellij.platform.split.lang.LanguageSubstitutionRemoteApi
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class LanguageSubstitutionRemoteApiImplTest {
  @TempDir lateinit var dir: Path

  @Test
  fun `changed files of the project are reported with their language`() = runBlocking {
    Language("JSON", "json")
    val app = HostApplication()
    // The project lives in subfolder p, so a sibling file outside it can be changed as well.
    val project = app.openProject(dir.resolve("p").also { it.toFile().mkdirs() })
    val flow = app.getService(LanguageSubstitutionRemoteApi::class.java)!!.getFileLanguageUpdates(ProjectId(project.basePath))
    // UNDISPATCHED runs the collector on this thread up to its first suspension, so it is already
    // waiting when the events below are applied.
    val first = async(start = CoroutineStart.UNDISPATCHED) { flow.first() }
    val inside = VirtualFile(dir.resolve("p/a.json"))
    // A change outside the project comes first, yet the first update must be a.json's, so files
    // outside the project produce no update.
    VirtualFileManager.getInstance().applyEvents(listOf(VFileContentChangeEvent(VirtualFile(dir.resolve("other.json")))))
    VirtualFileManager.getInstance().applyEvents(listOf(VFileContentChangeEvent(inside)))
    assertEquals(FileLanguageUpdate(inside.url, "JSON"), first.await())
  }

  @Test
  fun `a file created in the project is reported with its language once it exists`() = runBlocking {
    Language("JSON", "json")
    val app = HostApplication()
    val project = app.openProject(dir.resolve("p").also { it.toFile().mkdirs() })
    val flow = app.getService(LanguageSubstitutionRemoteApi::class.java)!!.getFileLanguageUpdates(ProjectId(project.basePath))
    val first = async(start = CoroutineStart.UNDISPATCHED) { flow.first() }
    val created = dir.resolve("p/new.json")
    // The trailing block writes the new file's content. withTimeout below fails the test after 5 s
    // instead of waiting forever for an update that never comes.
    VirtualFileManager.getInstance().applyEvents(listOf(VFileCreateEvent(created))) { Files.writeString(created, "{}") }
    assertEquals(FileLanguageUpdate(VirtualFile(created).url, "JSON"), withTimeout(5000) { first.await() })
  }
}
