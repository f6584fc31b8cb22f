// Stand-in for the IDE's program structure (host API, not fetched): files and folders of the disk as PSI items.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.VirtualFile

interface PsiElement {
  val containingFile: PsiFile?
}

interface PsiFileSystemItem : PsiElement {
  val virtualFile: VirtualFile
}

class PsiDirectory(override val virtualFile: VirtualFile) : PsiFileSystemItem {
  override val containingFile: PsiFile? get() = null
  override fun equals(other: Any?) = other is PsiDirectory && other.virtualFile == virtualFile
  override fun hashCode() = virtualFile.hashCode()
}

class PsiFile(override val virtualFile: VirtualFile) : PsiFileSystemItem {
  override val containingFile: PsiFile get() = this
  val isValid: Boolean get() = java.nio.file.Files.exists(virtualFile.toNioPath)
  /** The open project whose folder holds the file. */
  val project: Project get() = ProjectManager.getInstance().getOpenProjects().first { virtualFile.toNioPath.startsWith(it.basePath!!) }
  val containingDirectory: PsiDirectory? get() = virtualFile.toNioPath.parent?.let { PsiDirectory(VirtualFile(it)) }
  override fun equals(other: Any?) = other is PsiFile && other.virtualFile == virtualFile
  override fun hashCode() = virtualFile.hashCode()
}
