// Stand-in for the IDE's PSI utilities (host API, not fetched).
package com.intellij.psi.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem

object PsiUtilCore {
  @JvmStatic fun findFileSystemItem(project: Project?, file: VirtualFile): PsiFileSystemItem =
    if (file.isDirectory) PsiDirectory(file) else PsiFile(file)
}
