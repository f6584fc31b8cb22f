/*
 * Presents one tool window to a single client project session on the backend, reading anchor,
 * visibility, stripe title, side-tool and close-contents flags from a BeToolWindow model and
 * passing show, hide, activate and remove to the project's BackendServerToolWindowManager under
 * the session's ClientId. The optional factory is driven lazily: init() sets availability, runs
 * the factory's init and launches its manage step in a coroutine on the given lifetime, while
 * createContentIfNeeded() builds content on the first getContentManager() call. Each step is
 * guarded by a one-shot flag and skipped entirely in the host process. Type is fixed to docked and
 * content UI to tabbed, and many setters do nothing; runnables passed to show, hide and
 * setAvailable are queued through invokeLater.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.ide.impl.ContentManagerWatcher
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowContentUiType
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ToolWindowType
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.openapi.wm.impl.InternalDecorator
import com.intellij.openapi.wm.impl.ToolWindowManagerImpl
import com.intellij.ui.content.ContentManager
import com.intellij.ui.content.ContentManagerListener
import com.intellij.util.cancelOnDispose
import com.intellij.util.ui.ComponentWithEmptyText
import com.intellij.util.ui.StatusText
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.ide.toolWindows.toIdeaAnchor
import com.jetbrains.rd.ui.icons.toModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.valueOrDefault
import kotlinx.coroutines.launch
import java.awt.Rectangle
import java.awt.event.InputEvent
import java.util.function.Supplier
import javax.swing.Icon
import javax.swing.JComponent

internal class BackendToolWindow(
  private val _id: String,
  val session: ClientProjectSession,
  private val _model: BeToolWindow,
  internal val toolWindowFactory: ToolWindowFactory?,
  private val lifetime: Lifetime
) : ToolWindowEx {

  /**
   * Owns the content manager; isDisposed reports its state and the manage coroutine started in
   * init is cancelled when it is disposed.
   */
  private val _disposable: Disposable = Disposer.newDisposable()
  private val _contentManager = BackendContentManager(this).also {
    Disposer.register(_disposable, it)
  }
  /**
   * Must stay after _contentManager, because component reads _contentManager.component while the
   * decorator is being built.
   */
  private val _decorator = BackendToolwindowHeaderDecorator(this).also {
    it.add(component)
  }
  /**
   * Starts true and changes only through setAvailable while the host is enabled.
   */
  private var _available = true
  private var _icon: Icon? = null
  /**
   * Cached model of _icon, built on demand by getIconModel and cleared by every setIcon call.
   */
  private var _iconModel: IconModel? = null
  private var _initialized = false
  private var _contentCreated = false
  private var additionalGearActions: com.intellij.openapi.actionSystem.ActionGroup? = null
  internal var titleActions: List<AnAction>? = null
  internal val westActionGroup: DefaultActionGroup = DefaultActionGroup()


  /**
   * Runs the factory setup at most once per instance; in the host process it returns without
   * setting the flag, so nothing runs there.
   */
  internal fun init() {
    if (!BackendToolWindowHost.isHostProcess() && !_initialized) {
      _initialized = true
    }
    else {
      return
    }

    // Without a factory the flag is still set, so later calls stay no-ops.
    val manager = toolWindowFactory ?: return
    ClientId.withClientId(session.clientId) {
      setAvailable(manager.shouldBeAvailable(this.project))
      manager.init(this)

      // The coroutine checks the host process again before calling manage, and is tied to the
      // session's ClientId through its context element.
      lifetime.coroutineScope.launch(session.clientId.asContextElement()) {
        if (BackendToolWindowHost.isHostProcess()) {
          return@launch
        }
        toolWindowFactory?.manage(this@BackendToolWindow, this@BackendToolWindow.toolWindowManager)
      }.cancelOnDispose(disposable)
    }
  }

  /**
   * Builds content once; a second call returns even if the factory failed or the content was later
   * removed.
   */
  internal fun createContentIfNeeded() {
    if (!BackendToolWindowHost.isHostProcess() && !_contentCreated)
      _contentCreated = true
    else
      return // todo support recreating content, support content removing

    val manager = toolWindowFactory ?: return
    ClientId.withClientId(session.clientId) {
      manager.createToolWindowContent(this.project, this)
    }
  }

  /**
   * Assumes the project's manager is a BackendServerToolWindowManager; any other implementation
   * makes this cast throw.
   */
  private val toolWindowManager
    get() = ToolWindowManager.getInstance(this.project) as BackendServerToolWindowManager

  override fun getId(): String {
    return _id
  }

  override fun getDisposable(): Disposable {
    return _disposable
  }

  override fun getProject(): Project {
    return session.project
  }

  override fun isDisposed(): Boolean {
    return Disposer.isDisposed(_disposable)
  }

  override fun getComponent(): JComponent {
    return _contentManager.component
  }

  override fun getContentManager(): ContentManager {
    // Every access through contentManager, including getEmptyText and getTitle, triggers one-time
    // content creation first.
    createContentIfNeeded()
    return _contentManager
  }

  /**
   * With the host disabled the manager is returned whether or not content exists; otherwise null
   * until createContentIfNeeded has run.
   */
  override fun getContentManagerIfCreated(): ContentManager? {
    if (!BackendToolWindowHost.isEnabled()) {
      return _contentManager
    }

    if (!_contentCreated) return null
    return _contentManager
  }

  override fun getDecorator(): InternalDecorator {
    return _decorator
  }

  override fun getDecoration(): ToolWindowEx.ToolWindowDecoration {
    return ToolWindowEx.ToolWindowDecoration(_icon, additionalGearActions)
  }

  override fun getEmptyText(): StatusText? {
    // Assumes the content manager's component implements ComponentWithEmptyText.
    return (contentManager.component as ComponentWithEmptyText).emptyText
  }

  override fun getAnchor(): ToolWindowAnchor {
    return _model.position.toIdeaAnchor()
  }

  override fun setAnchor(anchor: ToolWindowAnchor, runnable: Runnable?) {

  }

  override fun canCloseContents(): Boolean {
    return _model.canCloseContents
  }

  override fun isSplitMode(): Boolean {
    return _model.sideTool
  }

  override fun setSplitMode(split: Boolean, runnable: Runnable?) {

  }

  override fun getReady(requestor: Any): ActionCallback {
    return ActionCallback.DONE
  }

  override fun isVisible(): Boolean {
    // A state the model has not set yet counts as Hidden, so the window reports invisible.
    return _model.state.valueOrDefault(BeToolWindowState.Hidden) != BeToolWindowState.Hidden
  }

  override fun isActive(): Boolean {
    // With the host enabled a visible window is active only if the manager, asked under this
    // session's ClientId, names it active; otherwise visibility alone decides.
    if (BackendToolWindowHost.isEnabled()) {
      if (!isVisible) return false
      return ClientId.withClientId(session.clientId) {
        toolWindowManager.isActiveToolWindow(id)
      }
    }

    return isVisible
  }

  override fun activate(runnable: Runnable?, autoFocusContents: Boolean, forced: Boolean) {
    // The forced flag is not used, and the manager must also be a ToolWindowManagerImpl for this
    // cast.
    ClientId.withClientId(session.clientId) {
      (toolWindowManager as ToolWindowManagerImpl).activateToolWindow(id, runnable, autoFocusContents)
    }
  }

  override fun show(runnable: Runnable?) {
    ClientId.withClientId(session.clientId) {
      toolWindowManager.showToolWindow(id)
    }
    // The runnable is queued after the show request is issued, not when the window has finished
    // appearing.
    callLater(runnable)
  }

  override fun hide(runnable: Runnable?) {
    ClientId.withClientId(session.clientId) {
      toolWindowManager.hideToolWindow(id, false)
    }
    callLater(runnable)
  }

  override fun remove() {
    ClientId.withClientId(session.clientId) {
      toolWindowManager.unregisterToolWindow(id)
    }
  }

  override fun isAutoHide(): Boolean {
    return false
  }

  override fun setAutoHide(value: Boolean) {
  }

  override fun getType(): ToolWindowType {
    return ToolWindowType.DOCKED
  }

  override fun setType(type: ToolWindowType, runnable: Runnable?) {
  }

  override fun getInternalType(): ToolWindowType {
    return ToolWindowType.DOCKED
  }

  override fun getIcon(): Icon? {
    return _icon
  }

  /**
   * With the host enabled an identical icon returns early and keeps the cached model; with it
   * disabled the icon is not stored but the cached model is still cleared.
   */
  override fun setIcon(icon: Icon) {
    if (BackendToolWindowHost.isEnabled()) {
      if (icon == _icon) return
      _icon = icon
    }

    _iconModel = null
  }

  /**
   * With the host disabled only the cached value is returned and none is built; otherwise the
   * model is derived from _icon once and reused until setIcon clears it.
   */
  fun getIconModel(): IconModel? {
    if (!BackendToolWindowHost.isEnabled()) {
      return _iconModel
    }

    if (_iconModel == null) {
      _iconModel = _icon?.toModel()
    }
    return _iconModel
  }

  override fun getTitle(): String? {
    if (!BackendToolWindowHost.isEnabled()) {
      return null
    }

    // The title follows the selected content's display name, so it is null when no content is
    // selected.
    return contentManager.selectedContent?.displayName
  }

  override fun setTitle(title: String?) {

  }

  override fun getStripeTitle(): String {
    return _model.title.text.value
  }

  override fun getStripeTitleProvider(): Supplier<String> {
    // The supplier reads the model's title text on each call instead of capturing it once.
    return Supplier { stripeTitle }
  }

  override fun setStripeTitle(title: String) {

  }

  override fun setStripeTitleProvider(title: Supplier<String>) {

  }

  override fun isAvailable(): Boolean {
    return _available
  }

  override fun setAvailable(value: Boolean) {
    this.setAvailable(value, null)
  }

  /**
   * Only a real change while the host is enabled is applied; turning availability off also hides
   * the window, and the runnable is queued in every case.
   */
  override fun setAvailable(value: Boolean, runnable: Runnable?) {
    if (BackendToolWindowHost.isEnabled()) {
      if (_available != value) {
        _available = value
        if (!value) {
          toolWindowManager.hideToolWindow(id, false)
        }
      }
    }
    callLater(runnable)
  }

  override fun setContentUiType(type: ToolWindowContentUiType, runnable: Runnable?) {
  }

  override fun setDefaultContentUiType(type: ToolWindowContentUiType) {

  }

  override fun getContentUiType(): ToolWindowContentUiType {
    return ToolWindowContentUiType.TABBED
  }

  override fun installWatcher(contentManager: ContentManager) {
    ContentManagerWatcher.watchContentManager(this, contentManager)
  }

  override fun addContentManagerListener(listener: ContentManagerListener) {
    _contentManager.addContentManagerListener(listener)
  }

  override fun setDefaultState(anchor: ToolWindowAnchor?, type: ToolWindowType?, floatingBounds: Rectangle?) {

  }

  override fun setToHideOnEmptyContent(hideOnEmpty: Boolean) {
  }

  /**
   * Mirrors the host tool window with the same id; true in the host process or when no such window
   * exists.
   */
  override fun isShowStripeButton(): Boolean {
    if (BackendToolWindowHost.isHostProcess()) return true

    val original = toolWindowManager.getHostToolWindow(id) ?: return true
    return original.isShowStripeButton
  }

  override fun setShowStripeButton(value: Boolean) {
  }

  override fun showContentPopup(inputEvent: InputEvent) {
  }

  override fun setTitleActions(actions: List<AnAction>) {
    titleActions = actions
  }

  override fun stretchWidth(value: Int) {
  }

  override fun stretchHeight(value: Int) {

  }

  override fun setAdditionalGearActions(additionalGearActions: com.intellij.openapi.actionSystem.ActionGroup?) {
    this.additionalGearActions = additionalGearActions
  }

  override fun setTabActions(vararg actions: AnAction) {
    // Replaces the west actions rather than adding to them.
    westActionGroup.removeAll()
    westActionGroup.addAll(*actions)
  }

  override fun setTabDoubleClickActions(actions: List<AnAction>) {
  }

  /**
   * A null runnable is skipped; otherwise it runs later on the application's event queue.
   */
  private fun callLater(runnable: Runnable?) {
    if (runnable != null) {
      ApplicationManager.getApplication().invokeLater(runnable)
    }
  }
}
