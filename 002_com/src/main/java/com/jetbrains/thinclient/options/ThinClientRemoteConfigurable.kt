/*
 * Shows a settings page whose content comes from the remote side, inside the local Settings
 * dialog. createComponent returns a loading panel and registers a ConfigurableModel in the remote
 * settings session. When the panel is first shown, requestContent and requestTopComponent put
 * empty models into that ConfigurableModel; once the remote side fills them, Swing views are built
 * and swapped in. isModified, apply and reset are forwarded as signals on the same model. Views
 * are also put into a shared transfer cache whose callbacks drop them when they are off-screen and
 * reset the model, so the next showing requests them again; all subscriptions end with one nested
 * lifetime.
 */
package com.jetbrains.thinclient.options

import com.intellij.ide.IdeBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.options.ex.HierarchicalConfigurable
import com.intellij.openapi.options.ex.Weighted
import com.intellij.openapi.options.newEditor.ConfigurableMarkerProvider
import com.intellij.openapi.options.newEditor.ConfigurableProjectProvider
import com.intellij.openapi.options.newEditor.ExternalUpdateRequest
import com.intellij.openapi.options.newEditor.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.rd.defineNestedLifetime
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.AncestorListenerAdapter
import com.intellij.ui.ComponentUtil
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBLoadingPanel
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.components.BorderLayoutPanel
import com.jetbrains.codeWithMe.model.BeControlConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ConfigurableComponent
import com.jetbrains.codeWithMe.model.ConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ConfigurableInfo
import com.jetbrains.codeWithMe.model.ConfigurableModel
import com.jetbrains.codeWithMe.model.EmptyConfigurableComponentContent
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.codeWithMe.model.TopComponentModel
import com.jetbrains.rd.platform.toProject
import com.jetbrains.rd.ui.bindable.getView
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.put
import com.jetbrains.rd.util.reactive.adviseOnce
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.rdclient.protocol.IPermittedModalities
import java.awt.BorderLayout
import java.awt.Component
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.ScrollPaneConstants
import javax.swing.SwingConstants
import javax.swing.event.AncestorEvent
import org.jetbrains.annotations.Contract

/**
 * Wraps one ConfigurableInfo; id, parent id, name, weight, project and cast checks all read from
 * it, except where an override has been set.
 */
internal open class ThinClientRemoteConfigurable(
  private val settingsSession: RemoteSettingsSession,
  private val session: ClientAppSession,
  private val configurableInfo: ConfigurableInfo,
) : HierarchicalConfigurable,
  Weighted,
  Configurable.TopComponentProvider,
  Configurable.VariableProjectAppLevel,
  ConfigurableProjectProvider,
  ConfigurableMarkerProvider,
  Configurable.NoScroll,
  Configurable.NoMargin,
  Configurable.ClassCastChecker,
  SearchableConfigurable,
  RemoteConfigurableMarker
{
  // Nested in the settings manager's lifetime for this session; every advise and getView below is
  // scoped to it, and disposeUIResources terminates it.
  private val mySwingComponentLifetimeDefinition: LifetimeDefinition = ThinClientRemoteSettingsManager.getInstance(session).defineNestedLifetime()
  private var myConfigurableModel: ConfigurableModel? = null

  private var myLoadingPanel: JBLoadingPanel? = null
  private var myLoadingPanelContent: JComponent? = null
  // Kept by the loading panel's ancestor listener; disposeContentComponentIfPossible checks it so
  // that on-screen content is not removed.
  private var isLoadingPanelVisible: Boolean = false

  private val mySwingComponentLifetime: Lifetime get() = mySwingComponentLifetimeDefinition.lifetime

  private var myTopComponent: JComponent? = null
  // Null when isAvailable() is false, so requestTopComponent and getCenterComponent throw for a
  // configurable that does not provide a top component.
  private val myTopComponentPanel = lazy<JPanel?> { if (isAvailable) JPanel(BorderLayout()) else null }

  private var isTopComponentPanelVisible: Boolean = false

  private var localTopComponentController: Configurable.TopComponentController? = null
  private var remoteTopComponentControllerModel: TopComponentControllerModel? = null
  // Set once the remote controller's properties are advised, so a second link attempt does not
  // subscribe twice; cleared when the top component is dropped.
  private var isRemoteTopComponentControllerLinked: Boolean = false

  private var overriddenId: String? = null
  private var overriddenParentId: String? = null

  // Shared per session and project; components are added with putAsFirst together with a callback
  // that tries to release them.
  private val directTransferComponentsCache = ThinClientRemoteSettingsManager.getInstance(session)
    .getDirectTransferComponentsCache(this.project)

  private var markerText: String? = null

  init {
    // Drop the cached Swing views of this configurable once its UI lifetime ends
    mySwingComponentLifetime.onTermination {
      LOG.trace(decodeString(1351975953, -1351994478, -1351986193) + id)
      myLoadingPanelContent?.let { directTransferComponentsCache.remove(it) }
      myTopComponent?.let { directTransferComponentsCache.remove(it) }
      isRemoteTopComponentControllerLinked = false
    }
  }

  // Changes only what getId returns; the ConfigurableModel is still registered under
  // configurableInfo.id.
  fun overrideId(newId: String) {
    overriddenId = newId
  }

  fun overrideParentId(newParentId: String) {
    overriddenParentId = newParentId
  }

  override fun getId(): String {
    return overriddenId ?: configurableInfo.id
  }

  override fun createComponent(): JComponent? {
    // Allows protocol processing under the current modality, so remote answers can reach this
    // model while the settings dialog is shown.
    IPermittedModalities.getInstance().allowPumpProtocolUnderCurrentModality()

    // The panel's disposable is nested in the Swing lifetime, so it is disposed by
    // disposeUIResources; the spinner runs until setLoadedContent.
    val panel = JBLoadingPanel(BorderLayout(), mySwingComponentLifetime.createNestedDisposable()).apply {
      name = decodeString(-448988108, -449002309, 448998336)
      myLoadingPanel = this
      startLoading()

      // Content is requested each time the panel joins a shown hierarchy, not at creation;
      // requestContent returns early while a request or view is present, so repeated events add
      // nothing.
      addAncestorListener(object : AncestorListenerAdapter() {
        override fun ancestorAdded(event: AncestorEvent?) {
          isLoadingPanelVisible = true
          requestContent()
          if (isAvailable()) requestTopComponent()
        }

        override fun ancestorRemoved(event: AncestorEvent?) {
          isLoadingPanelVisible = false
        }
      })
    }

    if (isAvailable()) {
      myTopComponentPanel.value?.addAncestorListener(object : AncestorListenerAdapter() {
        override fun ancestorAdded(event: AncestorEvent?) {
          this@ThinClientRemoteConfigurable.isTopComponentPanelVisible = true
        }

        override fun ancestorRemoved(event: AncestorEvent?) {
          this@ThinClientRemoteConfigurable.isTopComponentPanelVisible = false
        }
      })
    }

    // The model must be set before the panel is shown, because requestContent and
    // requestTopComponent throw when it is null.
    val model = ConfigurableModel(configurableInfo.id)
    // Each change of the remote modified flag asks the settings editor to refresh, so the modified
    // state shown for this page follows the backend.
    model.isModified.advise(mySwingComponentLifetime) {
      ApplicationManager.getApplication().messageBus.syncPublisher(ExternalUpdateRequest.TOPIC).requestUpdate(this)
    }
    myConfigurableModel = model
    // The registration is scoped to the Swing lifetime, so the remote side sees this model only
    // while the UI exists.
    settingsSession.configurablesModels.put(mySwingComponentLifetime, configurableInfo.id, model)

    return panel
  }

  // A non-null contentComponent means a request is pending or a view exists;
  // disposeContentComponentIfPossible sets it back to null to allow a new request.
  private fun requestContent() {
    val configurableModel = myConfigurableModel ?: throw IllegalStateException()
    if (configurableModel.contentComponent.value != null) return

    val emptyContent = ConfigurableComponent()
    // Only the first content sent for this request is handled: a backend control becomes its view,
    // empty content becomes the child-link page, and any other type throws.
    emptyContent.content.adviseOnce(mySwingComponentLifetime) { contentModel: ConfigurableComponentContent ->
      val component = when (contentModel) {
        is BeControlConfigurableComponentContent -> contentModel.beControl.getView(mySwingComponentLifetime)
        is EmptyConfigurableComponentContent -> createDefaultContent()
        else -> throw IllegalStateException(decodeString(-344158475, -344142298, 344152342) + contentModel.javaClass)
      }

      LOG.trace(decodeString(-344158476, -344160078, 344152342) + id)

      // The cache callback may run later; it removes the view only if it is neither still cached
      // nor visible.
      directTransferComponentsCache.putAsFirst(component) { disposeContentComponentIfPossible() }
      val loadingPanel = myLoadingPanel ?: throw IllegalStateException()
      setLoadedContent(loadingPanel, component)
    }

    configurableModel.contentComponent.set(emptyContent)
  }

  private fun requestTopComponent() {
    val configurableModel = myConfigurableModel ?: throw IllegalStateException()
    if (configurableModel.topComponentModel.value != null) return

    // The view and the controller model arrive through separate properties of this model, each
    // handled once.
    val emptyModel = TopComponentModel()
    emptyModel.topComponent.adviseOnce(mySwingComponentLifetime) { control ->
      val component = control.getView(mySwingComponentLifetime)
      myTopComponent = component
      LOG.trace(decodeString(-1715273592, -1715259177, 1715263340) + id)

      directTransferComponentsCache.putAsFirst(component) { disposeTopComponentIfPossible() }

      // Only reached when isAvailable() is true, because the ancestor listener checks it before
      // calling requestTopComponent.
      val topComponentPanel = myTopComponentPanel.value ?: throw IllegalStateException(decodeString(-1715273589, 1715269564, 1715263340))
      topComponentPanel.add(component, decodeString(-1715273580, -1715264967, 1715263340))
      topComponentPanel.revalidate()
    }

    // Linking needs both this remote model and the local controller from getCenterComponent;
    // whichever arrives second performs the link.
    emptyModel.topComponentControllerModel.adviseOnce(mySwingComponentLifetime) { model ->
      remoteTopComponentControllerModel = model
      tryToLinkRemoteTopComponentController()
    }

    configurableModel.topComponentModel.set(emptyModel)
  }

  private fun setLoadedContent(loadingPanel: JBLoadingPanel, newContent: JComponent) {
    // Stops the spinner before adding the view, so the loaded content is what the panel shows.
    loadingPanel.stopLoading()
    myLoadingPanelContent = newContent
    loadingPanel.add(newContent, decodeString(-642564470, -642555613, 642574717))
    newContent.revalidate()
  }

  private fun removeLoadedContent(loadingPanel: JBLoadingPanel) {
    val content = myLoadingPanelContent
    if (content != null) {
      myLoadingPanel?.contentPanel?.remove(content)
    }

    myLoadingPanelContent = null
    // Restarting the spinner leaves the panel in loading state until the next requestContent
    // delivers a view.
    loadingPanel.startLoading()
  }

  override fun disposeUIResources() {
    // Ends all advises and the loading panel's disposable, removes the model from the session map
    // and runs the cache cleanup in init.
    mySwingComponentLifetimeDefinition.terminate()
  }

  // With no children, returns a centered message at 800 by 600 without scrolling; otherwise
  // returns a title plus one link per child in a scroll pane.
  private fun createDefaultContent(): JComponent {
    val boxPanel = BorderLayoutPanel()
    boxPanel.border = JBUI.Borders.empty(11, 16, 16, 16)

    val children = configurableInfo.children
    if (children.isNullOrEmpty()) {
      val message = IdeBundle.message(decodeString(1268798293, -1268805241, -1268808541))
      boxPanel.add(decodeString(1268798299, 1268806134, -1268808541), JLabel(message, SwingConstants.CENTER))
      boxPanel.preferredSize = JBUI.size(800, 600)
      return boxPanel
    }
    else {
      val projectName = configurableInfo.description ?: configurableInfo.displayName
      boxPanel.addToTop(JLabel(projectName))
      val mainPanel = JPanel()
      // Axis 1 is BoxLayout.Y_AXIS, so the strut and the links stack vertically.
      mainPanel.layout = BoxLayout(mainPanel, 1)
      mainPanel.add(Box.createVerticalStrut(10))
      boxPanel.add(mainPanel, decodeString(1268798299, 1268806134, -1268808541))
      for (child in children) {
        // A click looks up the child's configurable by id and selects it in the enclosing
        // SettingsEditor; an unknown id only logs a warning, and without an editor nothing
        // happens.
        val configurableLink = ActionLink(child.displayName) {
          val configurable = ThinClientRemoteSettingsConfigurationGroupsHelper.getInstance(session).getConfigurableFromId(project, child.id)
          if (configurable == null) {
            LOG.warn(decodeString(51815883, 51837247, -51809758) + child.id + decodeString(51815882, 51825581, -51809758))
            return@ActionLink
          }
          val editor = ComponentUtil.getParentOfType(SettingsEditor::class.java, boxPanel) ?: return@ActionLink
          editor.select(configurable)
        }
        configurableLink.setBorder(JBUI.Borders.empty(1, 17, 3, 1))
        mainPanel.add(configurableLink)
      }
    }

    // The page scrolls itself because the class is NoScroll; horizontal scrolling is turned off so
    // long link rows stay within the width.
    val scrollPane = ScrollPaneFactory.createScrollPane(boxPanel as Component, true)
    scrollPane.horizontalScrollBarPolicy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER

    return scrollPane
  }

  override fun isModified(): Boolean {
    // The check signal is sent first, but the value read next is the one currently held; the
    // backend's answer updates isModified later and triggers the editor refresh set up in
    // createComponent.
    myConfigurableModel?.checkIsModified?.fire()
    return myConfigurableModel?.isModified?.value ?: false
  }

  override fun apply() {
    // Before createComponent the model is null, so apply sends nothing.
    myConfigurableModel?.apply?.fire(Unit)
  }

  override fun reset() {
    myConfigurableModel?.let { model ->
      model.contentComponent.value?.content?.valueOrNull ?: return
      model.reset.fire(Unit)
    }
  }

  @Contract(pure = true)
  override fun getDisplayName(): @NlsContexts.ConfigurableName String {
    return configurableInfo.displayName
  }

  override fun getParentId(): String? {
    return overriddenParentId ?: configurableInfo.parentId
  }

  override fun addChild(configurable: Configurable?): HierarchicalConfigurable {
    // A null child leaves this instance as it is; otherwise it is wrapped with the child in a
    // composite.
    return configurable?.let { ThinClientCompositeConfigurableWrapper(this, it) } ?: this
  }

  override fun isAvailable(): Boolean {
    // Gates every top-component path: the panel, the listener and the remote request.
    return configurableInfo.isTopComponentProvider
  }

  override fun getCenterComponent(controller: Configurable.TopComponentController): Component {
    // The local controller is stored for tryToLinkRemoteTopComponentController, which links once
    // the remote controller model is also present.
    localTopComponentController = controller
    tryToLinkRemoteTopComponentController()

    return myTopComponentPanel.value ?: throw IllegalStateException()
  }

  private fun tryToLinkRemoteTopComponentController() {
    val localController = localTopComponentController ?: return
    val model = remoteTopComponentControllerModel ?: return

    // The flag makes the link happen once per remote model, even when both the getCenterComponent
    // and the adviseOnce paths reach it.
    if (isRemoteTopComponentControllerLinked) return
    isRemoteTopComponentControllerLinked = true

    // A null control clears the local left component; a control is turned into a view scoped to
    // the Swing lifetime.
    model.topLeftComponent.advise(mySwingComponentLifetime) { control ->
      val component = control?.getView(mySwingComponentLifetime)
      localController.setLeftComponent(component)
    }
    model.showProgress.advise(mySwingComponentLifetime) { value ->
      localController.showProgress(value)
    }
    model.showProject.advise(mySwingComponentLifetime) { value ->
      localController.showProject(value)
    }
  }

  // Called by the cache; it returns while the view is still cached or the panel is visible, so
  // only off-screen, evicted content is dropped.
  private fun disposeContentComponentIfPossible() {
    val component = myLoadingPanelContent ?: return
    if (directTransferComponentsCache.contains(component)) return

    if (isLoadingPanelVisible) return

    LOG.trace(decodeString(1437358873, -1437367743, -1437365020) + id)

    myLoadingPanel?.let { removeLoadedContent(it) }
    myLoadingPanelContent = null

    // reset this model to recreate this view again
    myConfigurableModel?.contentComponent?.set(null)
  }

  // Releases the top component under the same two conditions as the content, then resets its model
  // so it can be requested again.
  private fun disposeTopComponentIfPossible() {
    val component = myTopComponent ?: return
    if (directTransferComponentsCache.contains(component)) return

    if (isTopComponentPanelVisible) return

    LOG.trace(decodeString(-709141365, -709142093, 709135223) + id)

    myTopComponent?.let { myTopComponentPanel.value?.remove(it) }
    myTopComponent = null

    // reset this model to recreate this view again
    myConfigurableModel?.topComponentModel?.set(null)

    // Cleared so that a controller model from the next request is linked again.
    isRemoteTopComponentControllerLinked = false
  }

  override fun getWeight(): Int {
    return configurableInfo.weight
  }

  override fun isProjectLevel(): Boolean {
    // A configurable is project-level exactly when the remote info carries a project id.
    return configurableInfo.projectId != null
  }

  override fun getProject(): Project? {
    val projectId = configurableInfo.projectId ?: return null
    // Maps the remote project id to the local Project; null when the info has no project id.
    return projectId.toProject()
  }

  override fun getMarkerText(): String? {
    return markerText
  }

  override fun setMarkerText(text: String?) {
    markerText = text
  }

  override fun <T : Any?> tryToCast(type: Class<T>): Boolean {
    // Answers by comparing the remote class name with the requested type's name, since this
    // instance is never the remote class itself.
    return configurableInfo.className == type.name
  }

  companion object {
    // Strings of this class are kept encoded and decoded on first use
    private val encodedStrings: Array<String?>
    /**
     * Cache filled on demand by decodeString, with one slot per entry of encodedStrings.
     */
    private val decodedStrings: Array<String?>

    /**
     * Indexed by the low byte of an entry's first character, giving the offset that decodeString
     * subtracts from both starting keys.
     */
    private val DECODE_SHIFTS = intArrayOf(
      219, 89, 201, 62, 214, 37, 177, 250, 107, 34,
      108, 112, 233, 99, 72, 218, 148, 190, 209, 105,
      78, 213, 220, 206, 60, 196, 193, 254, 22, 10,
      42, 215, 251, 210, 231, 4, 139, 77, 9, 48,
      232, 102, 93, 26, 179, 252, 59, 113, 154, 88,
      8, 207, 1, 115, 81, 0, 86, 152, 29, 140,
      106, 136, 5, 119, 11, 16, 80, 41, 221, 242,
      90, 238, 94, 255, 2, 56, 247, 212, 7, 38,
      167, 137, 150, 64, 65, 159, 91, 54, 44, 57,
      40, 130, 183, 35, 160, 222, 186, 143, 39, 124,
      3, 117, 50, 199, 216, 127, 224, 169, 205, 249,
      52, 149, 71, 175, 239, 176, 245, 142, 53, 104,
      170, 195, 32, 191, 237, 204, 241, 82, 49, 240,
      184, 6, 198, 226, 197, 147, 134, 229, 131, 84,
      12, 235, 18, 79, 236, 14, 100, 20, 192, 181,
      25, 158, 128, 74, 188, 85, 187, 111, 146, 189,
      173, 66, 116, 45, 63, 36, 180, 123, 129, 223,
      118, 153, 55, 101, 28, 67, 211, 144, 121, 228,
      103, 203, 33, 225, 97, 43, 244, 133, 246, 87,
      227, 172, 125, 126, 208, 141, 19, 15, 27, 75,
      230, 23, 155, 114, 122, 70, 58, 92, 69, 171,
      51, 47, 98, 248, 164, 166, 200, 202, 168, 46,
      135, 31, 145, 156, 76, 96, 30, 161, 120, 21,
      178, 138, 17, 109, 182, 110, 174, 253, 243, 151,
      234, 162, 83, 13, 24, 165, 217, 73, 68, 185,
      163, 157, 95, 132, 61, 194,
    )

    init {
      // Two packed blocks of length-prefixed chunks, each chunk XOR-masked
      val strings = arrayOfNulls<String>(27)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 15
      var position = -1
      var xorKey = 32
      var readingSecondBlock = false
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        for (j in chars.indices) {
          val mask = when (j % 7) {
            0 -> 109
            1 -> 101
            2 -> 3
            3 -> 107
            4 -> 111
            5 -> 114
            else -> 116
          }
          // Each character is XORed with the block key combined with one of seven masks, chosen by
          // its position modulo 7.
          chars[j] = (chars[j].code xor (xorKey xor mask)).toChar()
        }
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < dataLength) {
          // After the first chunk, each chunk's length is read from the character just before it.
          chunkLength = data[position].code
          continue
        }
        if (readingSecondBlock) break
        readingSecondBlock = true
        data = ""
        dataLength = data.length
        chunkLength = 8
        position = -1
        xorKey = 114
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(27)
    }

    private val LOG = Logger.getInstance(ThinClientRemoteConfigurable::class.java)

    private fun decodeString(code: Int, seed: Int, key: Int): String {
      // Keeps only the low 16 bits of the combined value as the slot index in both string arrays.
      val index = (code xor key xor 0xffffd7f1.toInt()) and 0xffff
      // Each entry is decoded once and interned; later calls return the cached string.
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val shift = DECODE_SHIFTS[chars[0].code and 0xff]
        val mixed = seed xor key
        // The even and odd keys start from the low and the second byte of seed xor key, minus the
        // shift and wrapped into 0..255; for example 10 minus 30 gives -20, which becomes 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            // After each character the key is rotated right by 3 within 8 bits and XORed with the
            // character just produced, so each output depends on the characters before it at the
            // same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
