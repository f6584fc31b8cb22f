/*
 * Hosts the backend side of a remote settings dialog for one client app session, keeping one
 * RemoteSettingsSession in the protocol's remote settings model under a key built from the
 * project. bind runs a first refresh on EDT and then asks for another whenever a plugin loads or
 * unloads; requestRefresh merges such requests through an atomic flag. A refresh either creates a
 * session or marks the current one for disposal and waits until the client reports it can be
 * disposed. For each configurable model the client opens, createNewSession builds a Swing
 * component, caches it and streams it to the client. Apply, reset and modification checks run
 * under the local client id, and a ConfigurationException raised during apply is logged and shown
 * in an error dialog.
 */
package com.jetbrains.rdserver.options

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.DataManager
import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.options.UnnamedConfigurable
import com.intellij.openapi.options.ex.ConfigurableCardPanel
import com.intellij.openapi.options.ex.Settings
import com.intellij.openapi.options.newEditor.SettingsTreeView
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.util.text.HtmlChunk
import com.jetbrains.codeWithMe.model.BeControlConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ConfigurableComponent
import com.jetbrains.codeWithMe.model.ConfigurableModel
import com.jetbrains.codeWithMe.model.EmptyConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ReflectiveCalls
import com.jetbrains.codeWithMe.model.RemoteSettingsModel
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.RemoteSettingsSessionKey
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.codeWithMe.model.TopComponentModel
import com.jetbrains.codeWithMe.model.remoteSettingsModel
import com.jetbrains.rd.platform.rdProjectId
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.hasTrueValue
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.lux.util.createDirectTransferComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.resolvedPromise
import java.lang.reflect.InvocationTargetException
import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JPanel
import javax.swing.SwingUtilities

/**
 * The lifetime bounds every subscription, coroutine and data provider registered here; project may
 * be null, and then the session key carries a null project id.
 */
class BackendRemoteSettingsHost(private val lifetime: Lifetime, private val project: Project?, val session: ClientAppSession) {

  companion object {
    /**
     * A 256-entry lookup table; get indexes it by the low byte of an entry's first stored
     * character to find the shift subtracted from both starting keys.
     */
    private val HOST_SUBSTITUTIONS = intArrayOf(
      194, 136, 224, 139, 186, 107, 177, 154, 128, 98, 8, 232, 141, 114, 150, 27,
      80, 160, 158, 42, 115, 67, 134, 243, 233, 112, 138, 145, 16, 130, 58, 26,
      157, 168, 151, 162, 44, 159, 195, 215, 78, 84, 219, 6, 30, 251, 253, 241,
      106, 217, 120, 245, 65, 167, 181, 188, 38, 193, 25, 109, 111, 72, 252, 200,
      11, 218, 10, 24, 29, 165, 229, 102, 223, 191, 203, 214, 105, 221, 187, 161,
      250, 155, 207, 87, 96, 14, 234, 62, 209, 1, 63, 173, 77, 71, 143, 93,
      33, 91, 122, 166, 54, 140, 17, 133, 192, 61, 225, 59, 220, 228, 82, 126,
      142, 178, 240, 127, 190, 184, 103, 53, 222, 57, 9, 104, 132, 55, 211, 40,
      69, 235, 227, 237, 0, 34, 31, 255, 212, 199, 83, 19, 197, 169, 185, 20,
      118, 149, 15, 156, 90, 196, 180, 2, 175, 121, 56, 179, 172, 230, 74, 4,
      147, 163, 216, 68, 123, 85, 43, 92, 239, 60, 246, 12, 89, 21, 95, 76,
      22, 119, 86, 153, 5, 50, 75, 205, 135, 208, 79, 144, 51, 97, 210, 28,
      117, 41, 113, 39, 129, 254, 176, 236, 148, 101, 32, 81, 13, 170, 108, 35,
      45, 213, 248, 189, 125, 47, 66, 73, 116, 226, 137, 70, 36, 204, 198, 18,
      52, 94, 131, 46, 206, 164, 110, 152, 247, 124, 146, 231, 238, 3, 100, 183,
      23, 244, 171, 99, 249, 64, 7, 202, 49, 48, 182, 174, 88, 242, 201, 37
    )

    /**
     * A second 256-entry lookup table of the same shape, used only by SESSION_STRINGS.
     */
    private val SESSION_SUBSTITUTIONS = intArrayOf(
      79, 87, 106, 118, 224, 26, 130, 218, 6, 136, 90, 198, 215, 129, 199, 66,
      11, 108, 234, 174, 166, 237, 225, 14, 48, 102, 185, 95, 141, 9, 193, 186,
      235, 61, 211, 201, 220, 62, 151, 120, 155, 132, 74, 158, 29, 81, 178, 97,
      24, 52, 213, 100, 195, 33, 124, 7, 137, 20, 138, 207, 157, 146, 182, 230,
      54, 126, 27, 72, 181, 190, 70, 240, 18, 241, 226, 170, 113, 58, 251, 247,
      173, 38, 46, 147, 32, 53, 82, 94, 45, 168, 159, 183, 30, 210, 153, 93,
      139, 119, 80, 22, 209, 194, 59, 122, 228, 109, 148, 16, 67, 75, 164, 4,
      15, 36, 238, 107, 175, 145, 99, 65, 50, 92, 189, 49, 69, 154, 196, 44,
      121, 76, 98, 192, 232, 250, 179, 64, 239, 219, 248, 249, 133, 5, 187, 221,
      35, 135, 149, 150, 111, 101, 233, 188, 13, 28, 3, 204, 177, 217, 2, 78,
      176, 144, 77, 143, 197, 162, 21, 160, 127, 254, 202, 172, 112, 214, 23, 206,
      205, 231, 68, 25, 184, 244, 47, 200, 8, 1, 246, 125, 242, 34, 123, 86,
      227, 243, 110, 41, 19, 128, 131, 117, 31, 253, 105, 167, 208, 115, 39, 84,
      212, 222, 169, 42, 89, 17, 73, 57, 12, 63, 0, 103, 43, 236, 203, 152,
      116, 252, 55, 56, 223, 171, 161, 83, 245, 104, 142, 71, 85, 60, 40, 10,
      134, 191, 96, 163, 51, 140, 88, 114, 255, 165, 216, 156, 91, 229, 37, 180
    )

    /**
     * Has 30 slots and index mask 0x1b83; each call site passes index, salt and seed values whose
     * combination selects one slot and the starting keys.
     */
    private val STRINGS = EncodedStrings(
      30, 0x1b83, HOST_SUBSTITUTIONS, intArrayOf(125, 27, 50, 8, 56, 10, 24),
      EncodedStrings.Segment("", 8, 16),
      EncodedStrings.Segment("", 11, 84)
    )

    /**
     * Has 2 slots, filled from a single segment; it is read only once, in createNewSession.
     */
    private val SESSION_STRINGS = EncodedStrings(
      2, 0x264d, SESSION_SUBSTITUTIONS, intArrayOf(45, 93, 56, 111, 59, 121, 124),
      EncodedStrings.Segment("", 29, 92)
    )

    /**
     * Set as a client property on the root pane of any JDialog found to contain a streamed
     * configurable component.
     */
    val SETTINGS_HOST_WINDOW_KEY: Key<Boolean> =
      Key.create(STRINGS.get(-1823970120 - -22963, -1823970120 - -22452, 80700611550707L.toInt()))

    private val LOG: Logger = logger<BackendRemoteSettingsHost>()
  }

  /**
   * Strings kept in encoded form; each one is decoded on first request and cached.
   */
  private class EncodedStrings(
    size: Int,
    private val indexMask: Int,
    private val substitutions: IntArray,
    chunkMask: IntArray,
    vararg segments: Segment
  ) {
    /**
     * data holds consecutive chunks, one per slot: the first is firstLength characters long, and
     * each later one is prefixed by a character whose code gives its length; key is XORed into
     * every character of the segment.
     */
    class Segment(val data: String, val firstLength: Int, val key: Int)

    /**
     * Filled once by init and never changed afterwards; get reads from it only when decoded has no
     * entry for the slot.
     */
    private val encoded = arrayOfNulls<String>(size)
    /**
     * Caches the results of get per slot, so each slot goes through the character loop at most
     * once.
     */
    private val decoded = arrayOfNulls<String>(size)

    /**
     * Slots are filled in order across all segments, so the total number of chunks must not exceed
     * size, or the store into encoded goes out of bounds.
     */
    init {
      var count = 0
      for (segment in segments) {
        var position = 0
        var length = segment.firstLength
        while (true) {
          val chars = segment.data.substring(position, position + length).toCharArray()
          for (j in chars.indices) {
            // The mask repeats every 7 characters within a chunk because position j uses
            // chunkMask[j % 7], XORed together with the segment key.
            chars[j] = (chars[j].code xor (segment.key xor chunkMask[j % 7])).toChar()
          }
          encoded[count++] = String(chars).intern()
          position += length
          // The loop ends once the position reaches the end of the data, so the last chunk must
          // end exactly at the end of data.
          if (position >= segment.data.length) break
          // each following chunk is prefixed with its length
          length = segment.data[position].code
          position++
        }
      }
    }

    /**
     * Returns the string for the slot chosen by index and seed, using salt and seed to derive the
     * starting keys; repeated calls with the same slot return the cached instance no matter what
     * salt is passed.
     */
    fun get(index: Int, salt: Int, seed: Int): String {
      // The slot must fall below the table size; for example, if index xor seed equals 0x1b83 xor
      // 3, the slot is 3.
      val slot = (index xor seed xor indexMask) and 0xffff
      decoded[slot]?.let { return it }
      val chars = encoded[slot]!!.toCharArray()
      val shift = substitutions[chars[0].code and 0xff]
      val mixed = salt xor seed
      // Both keys come from salt xor seed minus the shift and wrap into 0..255; for example, a low
      // byte of 16 with a shift of 40 gives -24, which becomes 232.
      var even = (mixed and 0xff) - shift
      if (even < 0) even += 256
      // The odd key uses the second byte of the 16-bit mix, found by shifting right by 8.
      var odd = ((mixed and 0xffff) ushr 8) - shift
      if (odd < 0) odd += 256
      // Even positions use one key chain and odd positions use the other, so each output character
      // depends on the earlier outputs of the same parity.
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor even).toChar()
          // Rotates the 8-bit key right by 3 and then XORs in the character just produced; for
          // example, a key of 1 rotates to 32 before the XOR.
          even = (((even ushr 3) or (even shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor odd).toChar()
          odd = (((odd ushr 3) or (odd shl 5)) xor chars[j].code) and 0xff
        }
      }
      // The result is interned, so repeated lookups and equal strings share one instance.
      return String(chars).intern().also { decoded[slot] = it }
    }
  }

  /**
   * Read from the session's protocol on every access instead of being stored once.
   */
  private val model: RemoteSettingsModel
    get() = session.protocol.remoteSettingsModel

  /**
   * Used as the map key in remoteSettingsSessions, so each project (or the null project) has at
   * most one session entry for this host.
   */
  val key = RemoteSettingsSessionKey(project?.rdProjectId)
  /**
   * True from the moment a refresh is scheduled until its coroutine starts running on EDT.
   */
  private val isRefreshRequested = AtomicBoolean(false)

  /**
   * Keyed by identity, so configurables that override equals still get separate components;
   * entries stay until disposeComponents runs on apply or cancel.
   */
  private val initializedConfigurables = IdentityHashMap<Configurable, JComponent>()

  /**
   * Returns the cached component, or builds one through ConfigurableCardPanel and caches it, but
   * only when createIfNeeded is true.
   */
  fun getComponent(configurable: Configurable, createIfNeeded: Boolean): JComponent? {
    return initializedConfigurables[configurable]
           ?: if (createIfNeeded) {
             ConfigurableCardPanel.createConfigurableComponent(configurable).also { initializedConfigurables[configurable] = it }
           } else {
             null
           }
  }

  /**
   * Calls disposeUIResources on every cached configurable before clearing the map, so the next
   * getComponent call with createIfNeeded builds a fresh component.
   */
  private fun disposeComponents() {
    initializedConfigurables.keys.forEach { it.disposeUIResources() }
    initializedConfigurables.clear()
  }

  /**
   * The first refresh finishes on EDT before the plugin listener is subscribed; the connection
   * uses a nested disposable, so it ends together with the lifetime.
   */
  fun bind(): Job = lifetime.coroutineScope.launch {
    withContext(Dispatchers.EDT) {
      refreshRemoteSettingsModel()
    }

    // Loading or unloading any plugin can change the set of configurables, so both events request
    // a refresh.
    ApplicationManager.getApplication().messageBus.connect(lifetime.createNestedDisposable()).subscribe(DynamicPluginListener.TOPIC, object : DynamicPluginListener {
      override fun pluginLoaded(pluginDescriptor: IdeaPluginDescriptor) {
        requestRefresh()
      }

      override fun pluginUnloaded(pluginDescriptor: IdeaPluginDescriptor, isUpdate: Boolean) {
        requestRefresh()
      }
    })
  }

  /**
   * Schedules a refresh of the remote settings model on EDT unless one is already pending.
   */
  fun requestRefresh() {
    // compareAndSet lets only the first caller launch a coroutine until that coroutine clears the
    // flag.
    if (!isRefreshRequested.compareAndSet(false, true)) return // refresh is already scheduled
    lifetime.coroutineScope.launch(Dispatchers.EDT) {
      // The flag is cleared before refreshing, so a request that arrives during the refresh
      // schedules one more refresh instead of being lost.
      isRefreshRequested.set(false)
      refreshRemoteSettingsModel()
    }
  }

  /**
   * Works in steps: with no session, one is created; if the client allows disposal, the session is
   * replaced; if disposal is already planned, nothing happens; otherwise disposal is planned and a
   * listener waits for canBeDisposed.
   */
  private suspend fun refreshRemoteSettingsModel() {
    val seed = 8129446192398L.toInt()
    val sessions = model.remoteSettingsSessions
    val session: RemoteSettingsSession? = sessions[key]
    if (session == null) {
      LOG.trace(STRINGS.get(-926927040 + 34638, -926927040 + 47927, seed))
      sessions[key] = createNewSession()
      return
    }

    // The current session is replaced in the map only once the client has set canBeDisposed.
    if (session.canBeDisposed.value) {
      LOG.trace(STRINGS.get(-926927040 + 34633, -926927040 + 48275, seed))
      sessions[key] = createNewSession()
      return
    }

    // A planned disposal already has a canBeDisposed listener from an earlier refresh, so
    // returning here avoids adding a second one.
    if (session.plannedToDispose.value) {
      LOG.trace(STRINGS.get(-926927040 + 34635, 926927040 - 46375, seed))
      return
    }

    LOG.trace(STRINGS.get(-926927040 + 34632, 926927040 - 26305, seed))
    // Marks the session so that the client can finish with it before it is replaced.
    session.plannedToDispose.set(true)
    session.canBeDisposed.advise(lifetime) { canBe ->
      val lambdaSeed = 49825276602964L.toInt()
      LOG.trace(STRINGS.get(-638966250 - 29779, 638966250 + 39537, lambdaSeed) + canBe)
      if (canBe) {
        LOG.trace(STRINGS.get(-638966250 - 29780, -638966250 - 20297, lambdaSeed))
        // The refresh requested here reaches the canBeDisposed branch and puts a new session in
        // place.
        requestRefresh()
      }
    }
  }

  /**
   * Runs on Dispatchers.Default; the configurables and groups come from
   * BackendConfigurablesStorage, and all listeners are bound to this host's lifetime.
   */
  suspend fun createNewSession(): RemoteSettingsSession = withContext(Dispatchers.Default) {
    // A session that is not the controller gets an empty RemoteSettingsSession with no listeners;
    // this check reads the ClientAppSession property because the local session value below is not
    // yet declared.
    if (!session.isController) return@withContext RemoteSettingsSession(emptyList(), emptyList())

    val storage = BackendConfigurablesStorage(project)
    val session = RemoteSettingsSession(storage.configurablesInfos, storage.groupInfos)
    // Holds only configurables whose model the client opened, so apply checks isModified on these
    // alone.
    val probablyChangedConfigurables = mutableSetOf<UnnamedConfigurable>()

    // Used on both apply and cancel, so cached components are disposed and the tracked set is
    // emptied whichever way the dialog closes.
    fun cleanupOnDialogClose() {
      probablyChangedConfigurables.clear()
      disposeComponents()
    }

    // A single group with an empty display name holds every configurable from storage; it feeds
    // both mySettings and the spotlights manager.
    val group = object : ConfigurableGroup {
      override fun getDisplayName(): String = ""

      override fun getConfigurables(): Array<Configurable> = storage.configurables.toTypedArray()
    }
    val groups = listOf(group)
    // selectImpl resolves at once without selecting anything, so a configurable that asks Settings
    // to navigate gets no effect.
    val mySettings = object : Settings(groups) {
      override fun selectImpl(configurable: Configurable?): Promise<in Any> = resolvedPromise<Any>()
    }
    // This panel only carries the data provider; it is handed to streamed components as their data
    // context component, so Settings.KEY resolves to mySettings.
    val panel = JPanel()
    // The provider is registered only if the lifetime is still alive and is removed when the
    // lifetime ends.
    lifetime.bracketIfAlive(
      {
        DataManager.registerDataProvider(panel) {
          if (Settings.KEY.`is`(it)) return@registerDataProvider mySettings
          else return@registerDataProvider null
        }
      }, {
        DataManager.removeDataProvider(panel)
      }
    )

    // Applies the tracked configurables first and cleans up afterwards, so the cached components
    // still exist during apply.
    session.apply.advise(lifetime) {
      applyChangesIfNeed(probablyChangedConfigurables)
      cleanupOnDialogClose()
    }

    session.cancel.advise(lifetime) {
      cleanupOnDialogClose()
    }

    // Lazy, so the spotlights manager is built only when the first content component is requested.
    val spotlightsManager = lazy {
      BackendSpotlightsManager(project, listOf(group), session, lifetime, lifetime.coroutineScope)
    }

    // Runs for each configurable model the client adds; configurableModelLifetime ends when that
    // entry is removed.
    session.configurablesModels.view(lifetime) { configurableModelLifetime, key, configurableModel ->
      val configurable = storage.getConfigurable(key)
      if (configurable != null) {
        // Added before the model is wired, so apply checks the configurable even if the client
        // never asked whether it was modified.
        probablyChangedConfigurables.add(configurable)
        initConfigurableModel(configurableModel, configurable, configurableModelLifetime, spotlightsManager, panel)
      } else {
        // An id missing from storage does not fail the session; the client sees an error label in
        // its place.
        showConfigurableNotFoundError(key, configurableModel, configurableModelLifetime)
      }
    }

    LOG.trace(SESSION_STRINGS.get(1826984730 - 17903, -1826984730 - -11523, 36633603042150L.toInt()))
    return@withContext session
  }

  private fun initConfigurableModel(
    configurableModel: ConfigurableModel,
    configurable: Configurable,
    configurableModelLifetime: Lifetime,
    spotlightsManager: Lazy<BackendSpotlightsManager>,
    dataContextPanel: JComponent
  ) {
    // created with the local client id and cached in initializedConfigurables
    val component = ClientId.withExplicitClientId(ClientId.localId) { this@BackendRemoteSettingsHost.getComponent(configurable, true) }

    // Only a ConfigurationException is caught and shown to the user; any other exception from
    // apply is not handled here.
    configurableModel.apply.advise(configurableModelLifetime) {
      try {
        ClientId.withExplicitClientId(ClientId.localId) {
          configurable.apply()
        }
      } catch (e: ConfigurationException) {
        LOG.warn(e)
        showOnApplyExceptionMessage(e, configurable)
      }
    }
    configurableModel.reset.advise(configurableModelLifetime) {
      ClientId.withExplicitClientId(ClientId.localId) {
        configurable.reset()
      }
    }

    // checkIsModified acts as a request: the answer is written to the isModified property for the
    // client to read.
    configurableModel.checkIsModified.advise(configurableModelLifetime) {
      val modified = ClientId.withExplicitClientId(ClientId.localId) { configurable.isModified }
      configurableModel.isModified.set(modified)
    }

    // A new content component is built each time the client sets a non-null content; lt ends when
    // that value changes.
    configurableModel.contentComponent.viewNotNull(configurableModelLifetime) { lt, contentComponent: ConfigurableComponent ->
        createComponent(contentComponent, configurable, component, lt, spotlightsManager.value, dataContextPanel)
    }
    // The top component model is wired only for configurables that provide a TopComponentProvider.
    configurable.asTopComponentProvider()?.let { topComponentProvider ->
      configurableModel.topComponentModel.viewNotNull(configurableModelLifetime) { lt, model ->
        createComponent(model, topComponentProvider, lt)
      }
    }
  }

  /**
   * The message is logged as an error, and each content component the client sets for this model
   * receives a label with the same text.
   */
  private fun showConfigurableNotFoundError(configurableId: String, configurableModel: ConfigurableModel, lifetime: Lifetime) {
    val text = SplitBackendBundle.message(STRINGS.get(-1095220920 - -14651, -1095220920 - 5091, 23908987724040L.toInt()), configurableId)
    LOG.error(text)
    // A null content component is skipped by the safe call.
    configurableModel.contentComponent.advise(lifetime) {
      it?.content?.set(BeControlConfigurableComponentContent(label(text)))
    }
  }

  private fun createComponent(contentComponent: ConfigurableComponent,
                              configurable: Configurable,
                              configurableComponent: JComponent?,
                              lifetime: Lifetime,
                              spotlightsManager: BackendSpotlightsManager,
                              dataContextPanel: JComponent) {
    // If no Swing component exists for the configurable, the client gets an
    // EmptyConfigurableComponentContent and nothing is streamed.
    configurableComponent ?: run {
      contentComponent.content.set(EmptyConfigurableComponentContent())
      return
    }
    spotlightsManager.installSpotlightPainter(configurableComponent, configurable, lifetime)
    // Streams the cached Swing component to the client for the given lifetime, using
    // dataContextPanel so data lookups reach mySettings.
    val control = createDirectTransferComponent(lifetime, session, configurableComponent, dataContextComponent = dataContextPanel)
    (SwingUtilities.getWindowAncestor(configurableComponent) as? JDialog)?.let {
      it.rootPane?.putClientProperty(SETTINGS_HOST_WINDOW_KEY, true)
    }
    contentComponent.content.set(
      BeControlConfigurableComponentContent(control)
    )
  }

  /**
   * A new controller model is created for each top component model, and the TopComponentController
   * callbacks below forward their values into it.
   */
  private fun createComponent(topComponentModel: TopComponentModel, topComponentProvider: Configurable.TopComponentProvider, lifetime: Lifetime) {
    val componentController = TopComponentControllerModel()
    topComponentModel.topComponentControllerModel.set(componentController)
    val centerComponent = topComponentProvider.getCenterComponent(object : Configurable.TopComponentController {
      override fun updateErrorMessage(text: String?) {
        // A null error message is sent as an empty string.
        componentController.errorMessage.value = text.orEmpty()
      }

      override fun updateBorderTopExpandable(expandable: Boolean) {
        componentController.borderTopExpandable.value = expandable
      }

      @Suppress("OVERRIDE_DEPRECATION")
      override fun dispose() {
      }

      // Only a change from not shown to shown is forwarded; a call with false is ignored, and the
      // flag goes back to false when the lifetime ends.
      override fun showComponent(b: Boolean) {
        if (!componentController.showComponent.hasTrueValue && b) {
          componentController.showComponent.set(b)
          // The opening action is empty; bracketIfAlive is used only to register the reset for
          // when the lifetime terminates.
          lifetime.bracketIfAlive({}) {
            componentController.showComponent.set(false)
          }
        }
      }
    })
    // The center component is cast to JComponent and streamed to the client like a content
    // component.
    val control = createDirectTransferComponent(lifetime, session, centerComponent as JComponent)
    topComponentModel.topComponent.set(control)
  }

  /**
   * Checks isModified for each tracked configurable and applies the ones that changed, then logs
   * timings and counts, as a warning when slow.
   */
  private fun applyChangesIfNeed(probablyChangedConfigurables: Set<UnnamedConfigurable>) {
    val seed = 63537594446658L

    // reads a long value through a reflectively resolved method
    fun reflectiveLong(): Long {
      // The method and its arguments are looked up through ReflectiveCalls; the method is called
      // as a static method with a null receiver.
      val arguments = ReflectiveCalls.arguments()
      val method = ReflectiveCalls.method(3660865077360479078L, seed)
      return try {
        method.invoke(null, *arguments) as Long
      } catch (e: InvocationTargetException) {
        // Rethrows the exception thrown by the invoked method itself instead of the reflection
        // wrapper.
        throw e.targetException
      }
    }

    val start = reflectiveLong()
    var modifiedErrors = 0
    var errors = 0
    // A configurable whose isModified throws is logged, counted in modifiedErrors and treated as
    // unmodified, so it is not applied.
    val changed = probablyChangedConfigurables.filter {
      try {
        ClientId.withExplicitClientId(ClientId.localId) { it.isModified() }
      } catch (e: Throwable) {
        modifiedErrors++
        LOG.error(e)
        false
      }
    }
    // Timing uses whatever units reflectiveLong returns; applyTime below is the total elapsed time
    // minus filterTime.
    val filterTime = reflectiveLong() - start
    // A ConfigurationException is shown to the user but not counted; any other Throwable is logged
    // and counted in errors, and the loop continues either way.
    changed.forEach {
      try {
        ClientId.withExplicitClientId(ClientId.localId) { it.apply() }
      } catch (e: ConfigurationException) {
        LOG.warn(e)
        showOnApplyExceptionMessage(e, it)
      } catch (e: Throwable) {
        errors++
        LOG.error(e)
      }
    }
    val applyTime = reflectiveLong() - start - filterTime
    val stringSeed = seed.toInt()
    // Joins the looked-up string pieces with filterTime, applyTime, the tracked count, the changed
    // count, errors and modifiedErrors, in that order.
    val message = STRINGS.get(2143256640 - 22389, -2143256640 - -21753, stringSeed) + filterTime +
                  STRINGS.get(2143256640 - 22390, 2143256640 - 10758, stringSeed) + applyTime +
                  STRINGS.get(2143256640 - 22387, 2143256640 - 26500, stringSeed) + probablyChangedConfigurables.size +
                  STRINGS.get(2143256640 - 22388, -2143256640 - -28164, stringSeed) + changed.size +
                  STRINGS.get(2143256640 - 22385, 2143256640 - 2112, stringSeed) + errors +
                  STRINGS.get(2143256640 - 22386, -2143256640 - -2689, stringSeed) + modifiedErrors
    // Uses thresholds of 100 for filtering and 1000 for applying; for example, filterTime 50 with
    // applyTime 1200 gives a warning, while 50 and 900 only trace.
    if (filterTime > 100L || applyTime > 1000L) {
      LOG.warn(STRINGS.get(2143256640 - 22383, -2143256640 - -4482, stringSeed) + message)
    }
    else {
      LOG.trace(message)
    }
  }

  /**
   * Builds an HTML message: a heading that names the configurable when it is a Configurable
   * (otherwise a generic heading), followed by the exception's HTML text.
   */
  private fun showOnApplyExceptionMessage(e: ConfigurationException, configurable: UnnamedConfigurable) {
    val seed = 8766357289898L.toInt()
    val html = HtmlBuilder()
    val preparedProject: Project?
    if (configurable is Configurable) {
      html.append(SplitBackendBundle.message(STRINGS.get(328985700 + 46036, 329116770 - 62060, seed), configurable.displayName)).br()
      // SettingsTreeView picks the project for this configurable; for a plain UnnamedConfigurable
      // no project is chosen at this step.
      preparedProject = SettingsTreeView.prepareProject(null, configurable)
    } else {
      html.append(SplitBackendBundle.message(STRINGS.get(328985700 + 46038, -328985700 - 43781, seed))).br()
      preparedProject = null
    }
    html.append(e.messageHtml)

    // Falls back to the project of the first project session, and to null if there is none.
    val configurableProject = preparedProject
                              ?: session.projectSessions.firstOrNull()?.project
    // The dialog uses the exception's title and the standard error icon.
    Messages.showMessageDialog(configurableProject, html.wrapWith(HtmlChunk.html()).toString(), e.title, Messages.getErrorIcon())
  }
}
