/*
 * Backs a connection-settings widget with reactive properties: ping readouts, two artificial ping
 * delays, three connection timeouts, transport speed text and the current wire's connection state.
 * The init block builds the properties, copies stored values from componentState into them, and
 * only then subscribes them so later edits write back to componentState. The direct delay goes
 * through a one-sided property that is injected into transports while the widget service is
 * enabled; the UI delay goes to a background processor. Subclasses supply the ping sources, wire
 * storage and state, and the constructor calls them before any subclass field is initialized.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.mapIntoUiProperty
import com.intellij.openapi.rd.util.launchChildOnUi
import com.intellij.openapi.rd.util.launchNonUrgentBackground
import com.intellij.platform.split.connection.config.timeouts.ConnectionTimeouts
import com.intellij.platform.split.connection.property.ConnectingState
import com.intellij.platform.split.connection.property.ConnectionState
import com.intellij.platform.split.connection.property.rdsync.storage.WireStorage
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigDurationEntry
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigDurationProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionPropertyFactory
import com.intellij.platform.split.connection.controlCenterTab.state.ConnectionConfigDurationStateProperty
import com.intellij.platform.split.connection.controlCenterTab.state.ConnectionConfigurationWidgetState
import com.intellij.platform.split.connection.widget.WireStatsPresentationUtil
import com.intellij.platform.split.connection.widget.WireStatsRegistryService
import com.intellij.util.application
import com.jetbrains.rd.platform.util.subscribe
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.adviseNotNull
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.jetbrains.annotations.ApiStatus

/**
 * Every subscription and the delay processor's coroutine scope hang off the constructor lifetime,
 * so they all stop when it terminates.
 */
@ApiStatus.Internal
abstract class ConnectionConfigInternalWidgetModel(protected val lifetime: Lifetime, private val project: Project) {
  /**
   * Starts from the service's enabled flag; every later set is written back to the service by the
   * advise at the end of init.
   */
  val enabledProperty: IProperty<Boolean>
  val pingsDirectProperty: IPropertyView<String>
  val pingUiProperty: IPropertyView<String>
  /**
   * Holds toTransportDelay of the user's direct delay, starts at zero, and is the value actually
   * handed to transport delay injectors.
   */
  private val delayPingDirectOneSideProperty: IProperty<Duration>
  val delayPingDirectProperty: ConnectionConfigDurationProperty
  val delayPingUiProperty: ConnectionConfigDurationProperty
  /**
   * Reset walks this pair together with getConnectionConfigProperties.
   */
  private val _pingDelayProperties: Array<ConnectionConfigProperty<*>>
  /**
   * Empty until startWireStatsUpdater runs; refreshed on the UI thread from then on.
   */
  val transportSpeedStateProperty: IProperty<String>
  val wireConnectionStateProperty: IPropertyView<String>
  /**
   * The initial text comes from the current ConnectionTimeouts value; entries that don't parse to
   * a duration are ignored, so the stored timeout only changes on valid input.
   */
  private val connectionIdleTimeoutProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(lifetime, ConnectionTimeouts.connectionIdleTimeout()) { entry: ConnectionConfigDurationEntry ->
      val duration = entry.toKotlinDurationOrNull()
      if (duration == null) return@createDurationProperty

      ConnectionTimeouts.updateConnectionIdleTimeout(duration)
    }
  }
  private val pingsIntervalProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(lifetime, ConnectionTimeouts.pingsInterval()) { entry: ConnectionConfigDurationEntry ->
      val duration = entry.toKotlinDurationOrNull()
      if (duration == null) return@createDurationProperty

      ConnectionTimeouts.updatePingsInterval(duration)
    }
  }
  private val transportLifetimeTerminationDelayProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(lifetime, ConnectionTimeouts.transportLifetimeTerminationDelay()) { entry: ConnectionConfigDurationEntry ->
      val duration = entry.toKotlinDurationOrNull()
      if (duration == null) return@createDurationProperty

      ConnectionTimeouts.updateTransportLifetimeTerminationDelay(duration)
    }
  }
  private val _connectionConfigProperties: Array<ConnectionConfigProperty<*>>
  /**
   * Receives the UI-side ping delay via setDelay and is started once, after stored values are
   * applied.
   */
  private val uiThreadDelayProcessor: ConnectionWidgetDelayableUiProcessor

  init {
    val service = service<ConnectionConfigurationWidgetService>()
    enabledProperty = Property<Boolean>(service.isEnabled)
    // Each integer ping in milliseconds is turned into padded display text by delayPresentation.
    pingsDirectProperty = getDirectPings(project).mapIntoUiProperty(lifetime) {value: Int -> delayPresentation(value) }
    pingUiProperty = getUiPings(project).mapIntoUiProperty(lifetime) {value: Int -> delayPresentation(value) }

    delayPingDirectOneSideProperty = Property<Duration>(Duration.ZERO)
    // Text entered here is taken in milliseconds; an invalid entry leaves the one-sided delay
    // untouched.
    delayPingDirectProperty = ConnectionPropertyFactory.createDurationProperty(lifetime, decryptString(-295570534, -295576562, 295577335), unit = DurationUnit.MILLISECONDS) { entry: ConnectionConfigDurationEntry ->
      val duration = entry.toKotlinDurationOrNull()
      if (duration == null) return@createDurationProperty

      onDirectPingDelayChanged(duration)
    }

    delayPingUiProperty = ConnectionPropertyFactory.createDurationProperty(lifetime, decryptString(-295570535, -295587119, 295577335), unit = DurationUnit.MILLISECONDS) { entry: ConnectionConfigDurationEntry ->
      val duration = entry.toKotlinDurationOrNull()
      if (duration == null) return@createDurationProperty

      onUiPingDelayChanged(duration)
    }

    _pingDelayProperties = arrayOf<ConnectionConfigProperty<*>>(delayPingDirectProperty, delayPingUiProperty)
    transportSpeedStateProperty = Property<String>("")

    val wireStorage = getWireStorage()
    // Looks up the wire of the current client session; the result decides which state text is
    // shown.
    val wire = wireStorage.findWire(ClientSessionsUtil.getCurrentSession(application).clientId)
    // Without a wire, the error is logged, the text stays fixed at ConnectingState, and no
    // reconnect handlers are attached.
    wireConnectionStateProperty = if (wire == null) {
      logger.error(decryptString(-295570536, -295584556, 295577335))
      Property<String>(ConnectingState.toString())
    }
    else {
      // Reapply the one-sided direct delay whenever a wire gets connected
      for (entry in wireStorage.wires()) {
        // Attached to every stored wire, not just the current one; on each reconnect, the handler
        // reads the enabled flag afresh and skips when it is off or the wire has no transport or
        // injector.
        entry.connection().wire().connected.advise(lifetime) { isConnected: Boolean ->
          if (!isConnected) {
            return@advise
          }
          val service = service<ConnectionConfigurationWidgetService>()
          if (!service.isEnabled) {
            return@advise
          }
          val transport = entry.connection().wire().transport()
          if (transport == null) {
            return@advise
          }
          val delayInjector = transport.delayInjector()
          if (delayInjector == null) {
            return@advise
          }
          delayInjector.injectDelay(delayPingDirectOneSideProperty.value)
        }
      }
      // The displayed state follows only the current session's wire.
      wire.connection().wire().connectionState().mapIntoUiProperty(lifetime) { connectionState: ConnectionState -> connectionState.toString() }
    }

    _connectionConfigProperties = arrayOf<ConnectionConfigProperty<*>>(connectionIdleTimeoutProperty, pingsIntervalProperty, transportLifetimeTerminationDelayProperty)

    // Using the lifetime's coroutine scope ties the processor's work to this model's lifetime.
    uiThreadDelayProcessor = ConnectionWidgetDelayableUiProcessor(lifetime.coroutineScope)

    // Values are loaded before the write-back subscriptions exist, so loading doesn't write the
    // same values straight back into componentState.
    applyValuesFromState()
    subscribeStateOnPropertiesChange()

    uiThreadDelayProcessor.launchUiDelaysProcessor()

    // Keeps the service in step with UI toggles and with message-bus updates from
    // subscribeOnProxyState.
    enabledProperty.adviseNotNull(lifetime) { enabled: Boolean ->
      val service = service<ConnectionConfigurationWidgetService>()
      service.isEnabled = enabled
      Unit
    }

    // Runs on each change of the one-sided delay; with no transport for the current session, it
    // only logs, and while disabled it injects nothing.
    delayPingDirectOneSideProperty.advise(lifetime) { delay: Duration ->
      val transport = getWireStorage().findTransport(ClientSessionsUtil.getCurrentSession(application).clientId)
      if (transport == null) {
        logger.info(decryptString(-1191708976, -1191711930, 1191715744))
        return@advise
      }
      val service = service<ConnectionConfigurationWidgetService>()
      if (service.isEnabled) {
        transport.delayInjector().injectDelay(delay)
      }
    }
  }

  abstract fun getUiPings(project: Project): IPropertyView<Int>

  abstract fun getDirectPings(project: Project): IPropertyView<Int>

  abstract fun getWireStorage(): WireStorage

  /**
   * The caller's lifetime, not the constructor's, bounds this message-bus subscription; each
   * onStateChanged sets enabledProperty, which then updates the service through the advise in
   * init.
   */
  fun subscribeOnProxyState(lifetime: Lifetime) {
    val messageBus = application.messageBus
    messageBus.subscribe<ConnectionConfigurationWidgetInternalListener>(lifetime, ConnectionConfigurationWidgetInternalListener.TOPIC, object : ConnectionConfigurationWidgetInternalListener {
      private val messagePrefix = unmaskListenerText("")

      override fun onStateChanged(state: Boolean) {
        // The lambda form builds the message only when trace logging is enabled.
        logger.trace { messagePrefix + state + "" }
        enabledProperty.set(state)
      }
    })
  }

  /**
   * Polls wire statistics about every 500 ms until the coroutine is cancelled with the given
   * lifetime; the property is set inside a UI child job, so readers see it change on the UI
   * thread.
   */
  fun startWireStatsUpdater(lifetime: Lifetime) {
    lifetime.launchNonUrgentBackground {
      while (isActive) {
        launchChildOnUi {
          transportSpeedStateProperty.set(WireStatsPresentationUtil.getWireStatsPresentableText(WireStatsRegistryService.getInstance().getRegisteredWires()))
        }
        delay(500)
      }
    }
  }

  /**
   * Read from the constructor, so an override must not depend on the subclass's own initialized
   * fields.
   */
  abstract val componentState: ConnectionConfigurationWidgetState

  /**
   * Skips properties already at their default; which connection properties are included depends on
   * the possibly overridden getConnectionConfigProperties.
   */
  open fun resetConfiguration() {
    for (property in get_allConfigProperties()) {
      if (!property.isDefault) property.reset()
    }
  }

  open fun getConnectionConfigProperties(): Array<ConnectionConfigProperty<*>> {
    return _connectionConfigProperties
  }

  /**
   * Builds a new array on each call by concatenating the ping pair and the connection properties.
   */
  private fun get_allConfigProperties(): Array<ConnectionConfigProperty<*>> {
    return _pingDelayProperties + getConnectionConfigProperties()
  }

  /**
   * Binds five properties to their stored counterparts; an entry whose text isn't a whole number
   * is stored as 0, e.g. "abc" gives value 0 with the entered unit.
   */
  private fun subscribeStateOnPropertiesChange() {
    updateStatePropertyOnChange(delayPingDirectProperty, lifetime, componentState.getDelayPingDirect())
    updateStatePropertyOnChange(delayPingUiProperty, lifetime, componentState.getDelayPingUi())
    updateStatePropertyOnChange(connectionIdleTimeoutProperty, lifetime, componentState.getConnectionIdleTimeout())
    updateStatePropertyOnChange(pingsIntervalProperty, lifetime, componentState.getPingsInterval())
    updateStatePropertyOnChange(transportLifetimeTerminationDelayProperty, lifetime, componentState.getTransportLifetimeTerminationDelay())
  }

  private fun applyValuesFromState() {
    applyStateProperty(delayPingDirectProperty, componentState.getDelayPingDirect())
    applyStateProperty(delayPingUiProperty, componentState.getDelayPingUi())
    applyStateProperty(connectionIdleTimeoutProperty, componentState.getConnectionIdleTimeout())
    applyStateProperty(pingsIntervalProperty, componentState.getPingsInterval())
    applyStateProperty(transportLifetimeTerminationDelayProperty, componentState.getTransportLifetimeTerminationDelay())
  }

  /**
   * The one-sided value set here triggers the injection advise in init.
   */
  private fun onDirectPingDelayChanged(clientDelay: Duration) {
    delayPingDirectOneSideProperty.set(toTransportDelay(clientDelay))
  }

  private fun onUiPingDelayChanged(serverDelay: Duration) {
    uiThreadDelayProcessor.setDelay(serverDelay)
  }

  /**
   * At 1000 ms and above, the value is shown in seconds (1500 gives 1.5 through the format string,
   * padded to 5 chars); below that, the raw number is padded to 4 chars, e.g. 42 becomes "  42",
   * followed by its suffix.
   */
  private fun delayPresentation(valueMs: Int): String {
    if (valueMs >= 1000) {
      return String.format(/* format = */ decryptString(-1475146036, -1475144031, 1475140527), /* ...args = */ valueMs / 1000.0).padStart(5) + decryptString(-1475146038, 1475119048, 1475140527)
    }
    return valueMs.toString().padStart(4) + decryptString(-1475146035, -1475143001, 1475140527)
  }

  protected fun applyStateProperty(thisApplyStateProperty: ConnectionConfigDurationProperty, property: ConnectionConfigDurationStateProperty) {
    // The stored number is written as text because the duration property holds a string value next
    // to its unit.
    thisApplyStateProperty.value.set(property.value.toString())
    thisApplyStateProperty.unit.set(property.unit)
  }

  protected fun updateStatePropertyOnChange(thisUpdateStatePropertyOnChange: ConnectionConfigDurationProperty,
                                            lifetime: Lifetime,
                                            stateProperty: ConnectionConfigDurationStateProperty) {
    thisUpdateStatePropertyOnChange.subscribeOnChange(lifetime) { durationEntry: ConnectionConfigDurationEntry ->
      stateProperty.value = durationEntry.value.toLongOrNull() ?: 0
      stateProperty.unit = durationEntry.unit
    }
  }

  companion object {
    /**
     * Loaded once during companion initialization; decryptString reads from it.
     */
    private val encryptedStrings: Array<String?> = loadEncryptedStrings()
    /**
     * Same 27 slots as the packed table, filled lazily by decryptString.
     */
    private val decryptedStrings = arrayOfNulls<String>(27)
    private val logger = Logger.getInstance(ConnectionConfigInternalWidgetModel.Companion::class.java)
    /**
     * Leaves the five units from milliseconds to days as choices.
     */
    val durationUnitValues: List<DurationUnit> =
      DurationUnit.entries.filter { it != DurationUnit.NANOSECONDS && it != DurationUnit.MICROSECONDS }

    // Unpacks the masked string table; every segment after the first one is prefixed by its length
    private fun loadEncryptedStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(27)
      var count = 0
      var packed = ""
      var packedLength = packed.length
      var segmentLength = 8
      var seed = 26
      // Starting at -1 lets the increment below land on the first char; after a segment, position
      // points at the next length char, which the following increment skips.
      var position = -1
      var lastTable = false
      while (true) {
        position++
        val segment = packed.substring(position, position + segmentLength)
        strings[count++] = unmaskTableEntry(segment, seed)
        position += segmentLength
        if (position < packedLength) {
          segmentLength = packed[position].code
          continue
        }
        // The flag makes the second table the last one, so the loop ends after its final segment.
        if (lastTable) {
          break
        }
        packed = ""
        packedLength = packed.length
        segmentLength = 13
        seed = 88
        position = -1
        lastTable = true
      }
      return strings
    }

    /**
     * Each char is xored with the seed combined with a mask that cycles through seven values by
     * position; the result is interned.
     */
    private fun unmaskTableEntry(segment: String, seed: Int): String {
      val chars = segment.toCharArray()
      var i = 0
      do {
        val mask = when (i % 7) {
          0 -> 11
          1 -> 42
          2 -> 76
          3 -> 60
          4 -> 24
          5 -> 1
          else -> 121
        }
        chars[i] = (chars[i].code xor (seed xor mask)).toChar()
        i++
      } while (i < chars.size)
      return String(chars).intern()
    }

    /**
     * Uses the same seven-step cycle as unmaskTableEntry but its own masks and a fixed seed of 25.
     */
    private fun unmaskListenerText(text: String): String {
      val chars = text.toCharArray()
      var i = 0
      do {
        val mask = when (i % 7) {
          0 -> 13
          1 -> 96
          2 -> 39
          3 -> 102
          4 -> 40
          5 -> 93
          else -> 57
        }
        chars[i] = (chars[i].code xor (25 xor mask)).toChar()
        i++
      } while (i < chars.size)
      return String(chars).intern()
    }

    // Decodes an entry of the masked string table once and caches it
    private fun decryptString(index: Int, key: Int, seed: Int): String {
      // The low 16 bits of the mixed arguments select the cache slot, which must fall inside the
      // 27-entry tables.
      val slot = (index xor seed xor 0xffffd568.toInt()) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The low byte of the first encoded char picks the offset that both running keys subtract.
        val offset = keyOffset(chars[0].code and 0xff)
        val mixedKey = key xor seed
        // The subtraction wraps into 0..255, e.g. a low byte of 10 with offset 30 gives -20, then
        // 236.
        var evenKey = (mixedKey and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixedKey and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys; after each char, its key is rotated
        // right by 3 within 8 bits (1 becomes 32) and xored with the decoded char, so each output
        // depends on all earlier chars of the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }

    /**
     * The argument is already masked to a byte, so only 255 reaches the else branch.
     */
    private fun keyOffset(index: Int): Int = when (index) {
      0 -> 221; 1 -> 63; 2 -> 42; 3 -> 68; 4 -> 210; 5 -> 169; 6 -> 151; 7 -> 203; 8 -> 141; 9 -> 88
      10 -> 127; 11 -> 192; 12 -> 49; 13 -> 19; 14 -> 71; 15 -> 143; 16 -> 167; 17 -> 174; 18 -> 85; 19 -> 82
      20 -> 247; 21 -> 61; 22 -> 67; 23 -> 109; 24 -> 29; 25 -> 122; 26 -> 130; 27 -> 25; 28 -> 20; 29 -> 38
      30 -> 123; 31 -> 156; 32 -> 8; 33 -> 197; 34 -> 114; 35 -> 198; 36 -> 60; 37 -> 105; 38 -> 211; 39 -> 57
      40 -> 171; 41 -> 237; 42 -> 215; 43 -> 168; 44 -> 226; 45 -> 101; 46 -> 212; 47 -> 235; 48 -> 90; 49 -> 196
      50 -> 77; 51 -> 173; 52 -> 80; 53 -> 240; 54 -> 147; 55 -> 100; 56 -> 246; 57 -> 55; 58 -> 179; 59 -> 98
      60 -> 161; 61 -> 64; 62 -> 75; 63 -> 242; 64 -> 187; 65 -> 35; 66 -> 207; 67 -> 154; 68 -> 51; 69 -> 208
      70 -> 182; 71 -> 104; 72 -> 129; 73 -> 136; 74 -> 175; 75 -> 145; 76 -> 204; 77 -> 11; 78 -> 202; 79 -> 200
      80 -> 236; 81 -> 253; 82 -> 231; 83 -> 186; 84 -> 70; 85 -> 120; 86 -> 223; 87 -> 148; 88 -> 126; 89 -> 62
      90 -> 254; 91 -> 162; 92 -> 201; 93 -> 213; 94 -> 44; 95 -> 0; 96 -> 79; 97 -> 132; 98 -> 73; 99 -> 184
      100 -> 110; 101 -> 163; 102 -> 36; 103 -> 159; 104 -> 238; 105 -> 30; 106 -> 74; 107 -> 4; 108 -> 102; 109 -> 69
      110 -> 118; 111 -> 17; 112 -> 228; 113 -> 144; 114 -> 37; 115 -> 121; 116 -> 58; 117 -> 78; 118 -> 134; 119 -> 205
      120 -> 150; 121 -> 191; 122 -> 206; 123 -> 219; 124 -> 14; 125 -> 139; 126 -> 218; 127 -> 158; 128 -> 84; 129 -> 241
      130 -> 54; 131 -> 24; 132 -> 160; 133 -> 249; 134 -> 170; 135 -> 209; 136 -> 214; 137 -> 23; 138 -> 252; 139 -> 2
      140 -> 255; 141 -> 33; 142 -> 16; 143 -> 188; 144 -> 234; 145 -> 243; 146 -> 194; 147 -> 155; 148 -> 244; 149 -> 50
      150 -> 91; 151 -> 216; 152 -> 227; 153 -> 199; 154 -> 52; 155 -> 72; 156 -> 53; 157 -> 251; 158 -> 142; 159 -> 46
      160 -> 32; 161 -> 189; 162 -> 27; 163 -> 116; 164 -> 180; 165 -> 47; 166 -> 89; 167 -> 92; 168 -> 128; 169 -> 164
      170 -> 115; 171 -> 28; 172 -> 48; 173 -> 166; 174 -> 181; 175 -> 1; 176 -> 149; 177 -> 59; 178 -> 103; 179 -> 230
      180 -> 18; 181 -> 107; 182 -> 113; 183 -> 93; 184 -> 177; 185 -> 112; 186 -> 224; 187 -> 13; 188 -> 117; 189 -> 12
      190 -> 43; 191 -> 81; 192 -> 119; 193 -> 94; 194 -> 5; 195 -> 153; 196 -> 56; 197 -> 133; 198 -> 195; 199 -> 41
      200 -> 106; 201 -> 146; 202 -> 6; 203 -> 95; 204 -> 250; 205 -> 7; 206 -> 40; 207 -> 217; 208 -> 131; 209 -> 108
      210 -> 31; 211 -> 220; 212 -> 248; 213 -> 22; 214 -> 178; 215 -> 83; 216 -> 66; 217 -> 34; 218 -> 26; 219 -> 125
      220 -> 10; 221 -> 45; 222 -> 86; 223 -> 183; 224 -> 176; 225 -> 165; 226 -> 140; 227 -> 137; 228 -> 76; 229 -> 111
      230 -> 15; 231 -> 96; 232 -> 65; 233 -> 152; 234 -> 21; 235 -> 245; 236 -> 135; 237 -> 232; 238 -> 124; 239 -> 99
      240 -> 190; 241 -> 172; 242 -> 239; 243 -> 193; 244 -> 233; 245 -> 3; 246 -> 138; 247 -> 9; 248 -> 229; 249 -> 97
      250 -> 87; 251 -> 185; 252 -> 222; 253 -> 157; 254 -> 225
      else -> 39
    }
  }
}
