/*
 * Exercises the host's async actions model as a remote client sees it through the session's
 * protocol. The constructor registers three test actions with the host application. Each test then
 * joins the session through ClientSessionsManager and either listens on registerActions or sends
 * update, children, expand and rearrange requests. Replies are checked by action id. The
 * unregistered child of TestGroup appears under the id dynamic#1, and DataGroup's children depend
 * on the request's data.
 */
package com.jetbrains.rdserver.actions

import com.intellij.codeWithMe.ClientId
import com.intellij.idea.HostApplication
import com.intellij.idea.Registration
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.AsyncActionRearrangeRequest
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import com.jetbrains.rd.ide.model.asyncActionsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import java.awt.EventQueue

class HelloAction : AnAction("Hello") {
  override fun actionPerformed(e: AnActionEvent) {}
}

class HiddenAction : AnAction("Hidden") {
  /**
   * Hiding itself in update is what makes the expanded group report this child's presentation as
   * not visible.
   */
  override fun update(e: AnActionEvent) { e.presentation.isVisible = false }
  override fun actionPerformed(e: AnActionEvent) {}
}

class TestGroup : ActionGroup("Group") {
  /**
   * This child is created here rather than registered with ActionManager, so the group's second
   * child has no registered id; the tests see it as dynamic#1.
   */
  private val hidden = HiddenAction()
  /**
   * Looks up the registered Hello action on each call; the !! throws if the T.Hello registration
   * in the test's init is missing.
   */
  override fun getChildren(e: AnActionEvent?): Array<AnAction> = arrayOf(ActionManager.getInstance().getAction("T.Hello")!!, hidden)
}

/** Lists Hello only when the request's data asks for it. */
class DataGroup : ActionGroup("Data") {
  /**
   * getData returns an untyped value, so only a Boolean true selects Hello; a null event, an
   * absent key or any other value gives no children.
   */
  override fun getChildren(e: AnActionEvent?): Array<AnAction> =
    if (e?.dataContext?.getData("t.withHello") == true) arrayOf(ActionManager.getInstance().getAction("T.Hello")!!) else emptyArray()
}

class BackendActionsTest {
  /**
   * JUnit makes a new test instance per method by default, so each test gets its own session,
   * model and host application.
   */
  private val session = RemoteAppSessionImpl(ClientId("a"), ClientType.CONTROLLER, Protocol("a"))
  private val model = session.protocol.asyncActionsModel

  init {
    HostApplication(HostApplication.readDescriptor() + listOf(
      Registration("action", null, mapOf("id" to "T.Hello", "class" to HelloAction::class.java.name)),
      Registration("action", null, mapOf("id" to "T.Group", "class" to TestGroup::class.java.name)),
      Registration("action", null, mapOf("id" to "T.Data", "class" to DataGroup::class.java.name))))
  }

  @Test
  fun `the registry is sent when a client joins and again when an action changes, until it leaves`() {
    val sent = ArrayList<List<ActionRegistrationModel>>()
    // Advised before the session is added, so the push made on join is captured.
    model.registerActions.advise(Lifetime.Eternal) { sent.add(it) }
    ClientSessionsManager.getInstance().addSession(session)
    // single() requires exactly one push at join; other registered actions are filtered out,
    // leaving the three test ids in registration order.
    assertEquals(listOf("T.Hello", "T.Group", "T.Data"), sent.single().map { it.id }.filter { it.startsWith("T.") })
    ActionManager.getInstance().getAction("T.Hello")!!.templatePresentation.text = "Bye"
    // An empty runnable returns once the events already queued on the AWT thread have run, so the
    // push for the rename has happened.
    EventQueue.invokeAndWait {}
    assertEquals("Bye", sent.last().single().presentation.text)
    ClientSessionsManager.getInstance().removeSession(session) // the client left: its listeners go with its session
    ActionManager.getInstance().getAction("T.Hello")!!.templatePresentation.text = "Gone"
    EventQueue.invokeAndWait {}
    // Still Bye: the rename to Gone, made after the session left, produced no push.
    assertEquals("Bye", sent.last().single().presentation.text)
  }

  @Test
  fun `client requests are answered with updated presentations and children`() = runBlocking {
    ClientSessionsManager.getInstance().addSession(session)
    assertEquals("Hello", model.updateAction.startSuspending(AsyncActionUpdateRequest("T.Hello", "p")).text)
    val group = AsyncActionUpdateRequest("T.Group", "p")
    assertEquals(listOf("T.Hello", "dynamic#1"), model.getChildren.startSuspending(group).map { it.id })
    val expanded = model.expandGroup.startSuspending(group)
    // The expansion reports a presentation per id; HiddenAction.update set this one invisible.
    assertFalse(expanded.presentations.single { it.id == "dynamic#1" }.presentation.visible)
    assertEquals(listOf("T.Hello", "dynamic#1"), expanded.children.single { it.id == "T.Group" }.children.map { it.id })
    val rearranged = model.rearrangeActions.startSuspending(AsyncActionRearrangeRequest("combo", listOf("T.Group"), "p"))
    assertEquals(listOf("T.Hello", "dynamic#1"), rearranged.children.single { it.id == "T.Group" }.children.map { it.id })
    // Only the group's own presentation comes back, with its text Group.
    assertEquals(listOf("Group"), rearranged.presentations.map { it.presentation.text })
  }

  @Test
  fun `children and expansion are computed against the data the request carries`() = runBlocking {
    ClientSessionsManager.getInstance().addSession(session)
    val request = AsyncActionUpdateRequest("T.Data", "p", data = mapOf("t.withHello" to true))
    assertEquals(listOf("T.Hello"), model.getChildren.startSuspending(request).map { it.id })
    assertEquals(listOf("T.Hello"), model.expandGroup.startSuspending(request).children.single { it.id == "T.Data" }.children.map { it.id })
  }
}
