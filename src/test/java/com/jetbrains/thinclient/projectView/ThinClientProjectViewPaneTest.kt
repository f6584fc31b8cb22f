/*
 * The first test shows a connected client's session being offered a pane by the host, which makes
 * a ThinClientProjectViewPane that stops at its hidden strings. The second test builds a pane
 * model by hand from descriptors that each name their parent's id. It wraps the model in
 * ThinClientTreeModel through a binding, checks the root's children, and walks the tree with an
 * AsyncTreeModel driven by ThinClientTreeVisitor. The walk must reach node 3 by entering only that
 * node's ancestors.
 */
package com.jetbrains.thinclient.projectView

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.connectClient
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.util.Disposer
import com.intellij.ui.tree.AsyncTreeModel
import com.jetbrains.codeWithMe.model.ProjectViewNodeDescriptor
import com.jetbrains.codeWithMe.model.ProjectViewPaneModel
import com.jetbrains.codeWithMe.model.getProjectViewPanesModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdclient.client.protocolModel
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import javax.swing.SwingUtilities

class ThinClientProjectViewPaneTest {
  /**
   * Every pane in these tests shares the title, order, popup group and drag-and-drop flag; only
   * the id varies.
   */
  private fun pane(id: String) = ProjectViewPaneModel(id, "Project", 0, null, "ProjectViewPopupMenu", dndEnabled = true)

  // dndEnabled: the pane registers its drag source and target (dnd/ThinClientDnDSource, ThinClientDnDTarget) once its
  // tree exists, so the drag and drop is not reached either: the pane stops first, at its own table.
  @Test
  fun `a pane the host offers is made by the project's start-up activity and stops at its hidden string table`(@TempDir dir: Path) {
    val host = HostApplication()
    // The client connects before the project opens, so the project already has a remote session
    // when its start-up activity runs; first() throws if there is none.
    connectClient("frontend", ClientType.CONTROLLER)
    val project = host.openProject(dir)
    val panes = ClientSessionsManager.getProjectSessions(project, ClientKind.REMOTE).first().protocolModel.getProjectViewPanesModel().panes
    // Putting a model into the session's pane map is the step that makes the pane, so it sits
    // inside the asserted block.
    assertStopsAtHiddenStrings(ThinClientProjectViewPane::class.java) { panes["ProjectPane"] = pane("ProjectPane") }
  }

  @Test
  fun `the pane's tree follows the host's parent links and a node is found through its ancestors only`(@TempDir dir: Path) {
    val project = HostApplication().openProject(dir)
    val model = pane("ProjectPane")
    // The descriptors are added out of order: 4 (lib) and 1 (src) have no parent, 5 hangs under
    // lib, and 1 → 2 → 3 leads down to A.kt.
    listOf(ProjectViewNodeDescriptor(4, null, "lib", null), ProjectViewNodeDescriptor(1, null, "src", "$dir/src"),
           ProjectViewNodeDescriptor(5, 4, "a.jar", null), ProjectViewNodeDescriptor(2, 1, "main", "$dir/src/main"),
           ProjectViewNodeDescriptor(3, 2, "A.kt", "$dir/src/main/A.kt"))
      .forEach { model.nodes[it.id] = it }
    val treeModel = ThinClientTreeModel(ThinClientProjectViewPaneBinding(project, Lifetime.Eternal, model))
    val visited = mutableListOf<Int>()
    val visitor = ThinClientTreeVisitor(model, 3)
    var found: List<Int?>? = null
    SwingUtilities.invokeAndWait {
      // The root's children come back as lib then src, the order in which the roots were put in
      // the map, not the order of their ids.
      assertEquals(listOf("lib", "src"), (0 until treeModel.getChildCount(treeModel.root)).map { treeModel.getChild(treeModel.root, it).toString() })
      // The visitor aims at id 3 and decides for each path whether to enter it; the wrapper
      // records every visited node's id, and the root is skipped because its id is null.
      AsyncTreeModel(treeModel, true, Disposer.newDisposable())
        .accept({ path -> visitor.visit(path).also { (path.lastPathComponent as ThinClientProjectViewNode).id?.let(visited::add) } }, true)
        .onSuccess { path -> found = path?.path?.map { (it as ThinClientProjectViewNode).id } }
    }
    // The found path starts at the root, whose id is null, then descends 1, 2, 3.
    assertEquals(listOf(null, 1, 2, 3), found)
    // Node 4 is tried and left without its child 5 being entered, then src's branch is followed
    // straight to 3, so only ancestors of the target are expanded.
    assertEquals(listOf(4, 1, 2, 3), visited)
  }
}
