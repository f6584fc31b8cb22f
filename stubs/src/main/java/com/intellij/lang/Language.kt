// Stand-in for the IDE's languages (host API, not fetched): a language with the file extensions it is used for;
// a file's language is the one that claims its extension.
package com.intellij.lang

import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CopyOnWriteArrayList

open class Language(val id: String, vararg val extensions: String) {
  init {
    registered.add(this)
  }

  override fun toString(): String = "Language: $id"

  companion object {
    internal val registered = CopyOnWriteArrayList<Language>()
  }
}

object LanguageUtil {
  @JvmStatic fun getFileLanguage(file: VirtualFile?): Language? {
    val ext = file?.extension ?: return null
    return Language.registered.lastOrNull { ext in it.extensions }
  }
}
