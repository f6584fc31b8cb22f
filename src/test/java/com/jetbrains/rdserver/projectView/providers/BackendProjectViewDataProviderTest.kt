/*
 * Tests how project-view actions updated at a client's request get data from the selection that
 * the request carries. Each request puts a ProjectViewSelection of test nodes under the
 * PROJECT_VIEW_SELECTION key. The test action's update writes what it received into its
 * presentation, which comes back in the reply. Copy is checked for a guest and for a controller,
 * and module groups are checked for a selected group node.
 */
package com.jetbrains.rdserver.projectView.providers

import com.codeWithMe.test.connectClient
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.impl.ModuleGroup
import com.intellij.idea.HostApplication
import com.intellij.idea.Registration
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import com.jetbrains.rd.ide.model.asyncActionsModel
import com.jetbrains.rdserver.actions.BackendDataKeys
import com.jetbrains.rdserver.actions.ProjectViewSelection
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class CopyAction : AnAction("Copy") {
  override fun update(e: AnActionEvent) {
    // Enabled only when the data supplies a copy provider; the tests show that a guest gets none
    // and a controller gets one.
    e.presentation.isEnabled = PlatformDataKeys.COPY_PROVIDER.getData(e.dataContext) != null
    val folders = LangDataKeys.IDE_VIEW.getData(e.dataContext)?.directories.orEmpty().map { it.virtualFile.name }
    // The description is the file name followed by the IDE view's folder names as a list, for
    // example a.txt in [p]; a missing file prints null.
    e.presentation.description = "${CommonDataKeys.VIRTUAL_FILE.getData(e.dataContext)?.name} in $folders"
  }
  override fun actionPerformed(e: AnActionEvent) {}
}

class GroupsAction : AnAction("Groups") {
  override fun update(e: AnActionEvent) {
    // Each group's path is joined with /, and the groups are joined with the default comma
    // separator; no groups gives an empty description.
    e.presentation.description = ModuleGroup.ARRAY_DATA_KEY.getData(e.dataContext).orEmpty().joinToString { it.groupPath.joinToString("/") }
  }
  override fun actionPerformed(e: AnActionEvent) {}
}

class FileNode(project: Project, item: PsiFileSystemItem) : ProjectViewNode<PsiFileSystemItem>(project, item)

class GroupNode(project: Project, group: ModuleGroup) : ProjectViewNode<ModuleGroup>(project, group)

class BackendProjectViewDataProviderTest {
  @TempDir lateinit var dir: Path

  @Test
  fun `project-view actions get the selection's data, copy only with write access`() {
    val app = HostApplication(HostApplication.readDescriptor() + Registration("action", null, mapOf("id" to "T.Copy", "class" to CopyAction::class.java.name)))
    // The project root is the p folder, so the file's folder name is p.
    val project = app.openProject(Files.createDirectories(dir.resolve("p")))
    val file = PsiFile(VirtualFile(Files.writeString(dir.resolve("p/a.txt"), "a")))
    val request = AsyncActionUpdateRequest("T.Copy", "ProjectView", data = mapOf(
      BackendDataKeys.PROJECT_VIEW_SELECTION.name to ProjectViewSelection(listOf(FileNode(project, file)))))
    val guest = runBlocking { connectClient("g", ClientType.GUEST).protocol.asyncActionsModel.updateAction.startSuspending(request) }
    val controller = runBlocking { connectClient("c", ClientType.CONTROLLER).protocol.asyncActionsModel.updateAction.startSuspending(request) }
    // The guest's copy is disabled, but it still gets the file and its folder.
    assertEquals(false to "a.txt in [p]", guest.enabled to guest.description)
    assertEquals(true, controller.enabled)
  }

  @Test
  fun `module-group actions get the selected groups, not every module`() {
    val app = HostApplication(HostApplication.readDescriptor() + Registration("action", null, mapOf("id" to "T.Groups", "class" to GroupsAction::class.java.name)))
    val project = app.openProject(Files.createDirectories(dir.resolve("p")))
    val request = AsyncActionUpdateRequest("T.Groups", "ProjectView", data = mapOf(
      BackendDataKeys.PROJECT_VIEW_SELECTION.name to ProjectViewSelection(listOf(GroupNode(project, ModuleGroup(listOf("g", "h")))))))
    val reply = runBlocking { connectClient("c", ClientType.CONTROLLER).protocol.asyncActionsModel.updateAction.startSuspending(request) }
    assertEquals("g/h", reply.description)
  }
}
