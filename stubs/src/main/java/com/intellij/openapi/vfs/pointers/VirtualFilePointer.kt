// Stand-in for the IDE's file pointers (host API, not fetched): a URL kept while its owner lives.
package com.intellij.openapi.vfs.pointers

import com.intellij.openapi.Disposable

interface VirtualFilePointer {
  fun getUrl(): String
}

interface VirtualFilePointerListener

class VirtualFilePointerManager {
  fun create(url: String, parent: Disposable, listener: VirtualFilePointerListener?): VirtualFilePointer =
    object : VirtualFilePointer {
      override fun getUrl(): String = url
      override fun toString(): String = url
    }

  companion object {
    private val instance = VirtualFilePointerManager()
    @JvmStatic fun getInstance(): VirtualFilePointerManager = instance
  }
}
