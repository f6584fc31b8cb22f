// Stand-in for the IDE's VFS change events (host API, not fetched).
package com.intellij.openapi.vfs.newvfs.events

import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import java.nio.file.Path

abstract class VFileEvent(open val file: VirtualFile?) {
  open val path: String get() = file?.path ?: ""
}

class VFileContentChangeEvent(file: VirtualFile) : VFileEvent(file)

class VFilePropertyChangeEvent(file: VirtualFile, val propertyName: String, val oldValue: Any?, val newValue: Any?) : VFileEvent(file)

/** A file made at [created]: the event has its file only once the change has made it. */
class VFileCreateEvent(private val created: Path) : VFileEvent(null) {
  override val file: VirtualFile? get() = if (Files.exists(created)) VirtualFile(created) else null
  override val path: String get() = VirtualFile(created).path
}
