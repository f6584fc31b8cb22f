// Stand-in for the IDE's copy, cut, paste and delete providers, the IDE view, and the project view's copy-paste
// delegate (host API, not fetched). The delegate copies or moves the selected files into a paste target folder.
package com.intellij.ide

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFileSystemItem
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import javax.swing.JComponent

interface CopyProvider {
  fun isCopyEnabled(dataContext: DataContext): Boolean
  fun performCopy(dataContext: DataContext)
}

interface CutProvider {
  fun isCutEnabled(dataContext: DataContext): Boolean
  fun performCut(dataContext: DataContext)
}

interface PasteProvider {
  fun isPasteEnabled(dataContext: DataContext): Boolean
  fun performPaste(dataContext: DataContext)
}

interface DeleteProvider {
  fun canDeleteElement(dataContext: DataContext): Boolean
  fun deleteElement(dataContext: DataContext)
}

interface IdeView {
  val directories: Array<PsiDirectory>
}

/**
 * Keeps the copied or cut selection in this delegator and copies or moves the files directly on
 * disk, replacing any existing file of the same name without asking. The IDE's delegator goes
 * through its own clipboard and its copy and move handlers instead.
 */
open class CopyPasteDelegator(private val project: Project, private val component: JComponent) {
  private var clipboard: List<PsiFileSystemItem> = emptyList()
  private var moving = false

  open fun getSelectedElements(dataContext: DataContext): Array<PsiFileSystemItem> = emptyArray()

  val copyProvider: CopyProvider = object : CopyProvider {
    override fun isCopyEnabled(dataContext: DataContext) = getSelectedElements(dataContext).isNotEmpty()
    override fun performCopy(dataContext: DataContext) { clipboard = getSelectedElements(dataContext).toList(); moving = false }
  }

  val cutProvider: CutProvider = object : CutProvider {
    override fun isCutEnabled(dataContext: DataContext) = getSelectedElements(dataContext).isNotEmpty()
    override fun performCut(dataContext: DataContext) { clipboard = getSelectedElements(dataContext).toList(); moving = true }
  }

  val pasteProvider: PasteProvider = object : PasteProvider {
    override fun isPasteEnabled(dataContext: DataContext) = clipboard.isNotEmpty() && target(dataContext) != null
    override fun performPaste(dataContext: DataContext) {
      val target = target(dataContext) ?: return
      for (item in clipboard) {
        val from = item.virtualFile.toNioPath
        val to = target.virtualFile.toNioPath.resolve(from.fileName)
        if (moving) Files.move(from, to, StandardCopyOption.REPLACE_EXISTING) else Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING)
      }
      if (moving) clipboard = emptyList()
    }
  }

  private fun target(dataContext: DataContext): PsiDirectory? = LangDataKeys.PASTE_TARGET_PSI_ELEMENT.getData(dataContext) as? PsiDirectory
}
