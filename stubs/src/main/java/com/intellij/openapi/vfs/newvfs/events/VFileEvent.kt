// Stand-in for the IDE's VFS change events (host API, not fetched).
package com.intellij.openapi.vfs.newvfs.events

import com.intellij.openapi.vfs.VirtualFile

abstract class VFileEvent(val file: VirtualFile?) {
  val path: String get() = file?.path ?: ""
}

class VFileContentChangeEvent(file: VirtualFile) : VFileEvent(file)

class VFilePropertyChangeEvent(file: VirtualFile, val propertyName: String, val oldValue: Any?, val newValue: Any?) : VFileEvent(file)
