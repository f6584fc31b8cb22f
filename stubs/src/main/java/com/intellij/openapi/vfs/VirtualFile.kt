// Stand-in for the IDE's virtual file system (host API, not fetched): files on the local disk; the host's refresh
// hands the changes it finds to the registered async listeners before and after applying them.
package com.intellij.openapi.vfs

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

open class VirtualFile(val toNioPath: Path) : UserDataHolderBase() {
  open val name: String get() = toNioPath.fileName?.toString() ?: ""
  open val path: String get() = toNioPath.toString().replace('\\', '/')
  open val url: String get() = "file://$path"
  open val extension: String? get() = name.substringAfterLast('.', "").ifEmpty { null }
  open val isDirectory: Boolean get() = Files.isDirectory(toNioPath)

  override fun equals(other: Any?): Boolean = other is VirtualFile && other.toNioPath == toNioPath
  override fun hashCode(): Int = toNioPath.hashCode()
  override fun toString(): String = url
}

interface AsyncFileListener {
  interface ChangeApplier {
    fun beforeVfsChange() {}
    fun afterVfsChange() {}
  }

  fun prepareChange(events: List<VFileEvent>): ChangeApplier?
}

class VirtualFileManager private constructor() {
  private val asyncListeners = CopyOnWriteArrayList<AsyncFileListener>()

  fun addAsyncFileListener(listener: AsyncFileListener, parentDisposable: Disposable) {
    asyncListeners.add(listener)
    Disposer.register(parentDisposable) { asyncListeners.remove(listener) }
  }

  /** The host's refresh: the listeners prepare for [events], the change is applied, then they are told. */
  fun applyEvents(events: List<VFileEvent>, apply: () -> Unit = {}) {
    val appliers = asyncListeners.mapNotNull { it.prepareChange(events) }
    appliers.forEach { it.beforeVfsChange() }
    apply()
    appliers.forEach { it.afterVfsChange() }
  }

  companion object {
    private val instance = VirtualFileManager()
    @JvmStatic fun getInstance(): VirtualFileManager = instance
  }
}

/** Extra data that a plug-in keeps for files and that is synchronised to clients under the provider's id. */
interface VirtualFileCustomDataProvider<T : Any> {
  val id: String
}

/** Told, on the project's bus, when a plug-in changes a file's extra data; the data comes as JSON. */
interface VirtualFileCustomDataChangeListener {
  fun dataChanged(provider: VirtualFileCustomDataProvider<*>, file: VirtualFile, json: String)

  companion object {
    @JvmField val TOPIC = com.intellij.util.messages.Topic.create("file custom data", VirtualFileCustomDataChangeListener::class.java)
  }
}
