/*
 * Turns VFS events into language updates for one project's files. prepareChange runs before the
 * change and keeps the changed files under the project's base path, plus the create events there.
 * The applier it returns runs after the change and emits one FileLanguageUpdate per file on a
 * shared flow.
 */
package com.intellij.platform.backend.split.lang

import com.intellij.lang.LanguageUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.AsyncFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.platform.split.lang.FileLanguageUpdate
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** After each VFS change, reports the language of every changed file of [project] on [flow]. */
internal class LanguageSubstitutionAsyncFileListener(private val project: Project) : AsyncFileListener {
  /**
   * With no subscriber an update is lost. With a slow subscriber the oldest of 256 waiting updates
   * is dropped, so tryEmit never suspends or fails.
   */
  private val updates = MutableSharedFlow<FileLanguageUpdate>(extraBufferCapacity = 256, onBufferOverflow = BufferOverflow.DROP_OLDEST)
  val flow: Flow<FileLanguageUpdate> get() = updates

  override fun prepareChange(events: List<VFileEvent>): AsyncFileListener.ChangeApplier? {
    // A project without a base path ignores every change.
    val base = project.basePath ?: return null
    // The slash keeps a base of /work/app from matching /work/app2/x.
    fun inProject(path: String) = path == base || path.startsWith("$base/")
    val files = events.mapNotNull { it.file }.filter { inProject(it.path) }.distinct()
    // A create event is matched by its path, because its file is looked up again only after the
    // change.
    val created = events.filterIsInstance<VFileCreateEvent>().filter { inProject(it.path) }
    // Returning null means no applier runs for this change.
    if (files.isEmpty() && created.isEmpty()) return null
    return object : AsyncFileListener.ChangeApplier {
      /**
       * A file both changed and created is reported once. A null language id means none is known.
       */
      override fun afterVfsChange() {
        (files + created.mapNotNull { it.file }).distinct().forEach { updates.tryEmit(FileLanguageUpdate(it.url, LanguageUtil.getFileLanguage(it)?.id)) }
      }
    }
  }
}
