/*
 * Deletes the files and folders behind the selected PSI elements straight from disk;
 * canDeleteElement and deleteElement both read the selection through items.
 */
package com.jetbrains.rdserver.projectView.providers

import com.intellij.ide.DeleteProvider
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.psi.PsiFileSystemItem
import java.nio.file.Files
import kotlin.io.path.deleteRecursively

/** Deletes the selected files and folders from the disk. */
object BackendProjectViewDeleteElementProvider : DeleteProvider {
  /**
   * A missing element array counts as empty, and selected elements that are not files or folders
   * are dropped.
   */
  private fun items(dataContext: DataContext) =
    LangDataKeys.PSI_ELEMENT_ARRAY.getData(dataContext).orEmpty().filterIsInstance<PsiFileSystemItem>()

  override fun canDeleteElement(dataContext: DataContext): Boolean = items(dataContext).isNotEmpty()

  @OptIn(kotlin.io.path.ExperimentalPathApi::class)
  override fun deleteElement(dataContext: DataContext) {
    for (item in items(dataContext)) {
      val path = item.virtualFile.toNioPath
      // A folder is deleted with all its contents; a file that is already gone is skipped without
      // an error.
      if (Files.isDirectory(path)) path.deleteRecursively() else Files.deleteIfExists(path)
    }
  }
}
