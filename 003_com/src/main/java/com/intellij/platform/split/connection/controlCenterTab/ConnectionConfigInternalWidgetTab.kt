/*
 * Builds a scrollable control-center tab that shows and edits a connection configuration model: an
 * enable checkbox with a reset link, a text shown while disabled, and collapsible panels for
 * pings, transport and wire state, and numeric config properties. getControl must run first,
 * because it binds the model to the given lifetime, and every builder helper below reads it
 * through getModel(). Expanded or collapsed panel states are written back into the model's
 * componentState. The reset link's visibility is recomputed whenever the enabled flag, a ping
 * delay or any config property changes. Subclasses supply the model, the two drop actions and
 * optional extra panels.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.StoredProperty
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigDurationProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigIntProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigProperty
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.ui.bedsl.button
import com.jetbrains.rd.ui.bedsl.link
import com.jetbrains.rd.ui.bedsl.dsl.SpanGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.VerticalGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.checkbox
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.scrollablePanel
import com.jetbrains.rd.ui.bedsl.dsl.textBox
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.dsl.withCustomTextStyle
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withValidationRule
import com.jetbrains.rd.ui.bedsl.extensions.inCollapsiblePanel
import com.jetbrains.rd.ui.bedsl.extensions.setVisibility
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.DurationUnit
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
abstract class ConnectionConfigInternalWidgetTab : ConnectionConfigInternalWidgetCustomizationSingleSide {
  /**
   * Names of stored properties that requireReset leaves out when it compares componentState with
   * its defaults, so differences in these four never make the reset link appear.
   */
  private val propertiesExpandState = arrayOf(
    decryptString(-1806013530 - 3709, -1806013530 - 19830, 79518830552851L.toInt()),
    decryptString(-1806013530 - 3710, -1806013530 - 3319, 79518830552851L.toInt()),
    decryptString(-1806013530 - 3707, 1806013530 + 5966, 79518830552851L.toInt()),
    decryptString(-1806013530 - 3708, 1806013530 + 21592, 79518830552851L.toInt())
  )

  /**
   * Default availability comes straight from the application-level widget service; subclasses may
   * narrow it per project.
   */
  open fun isAvailable(project: Project): Boolean {
    return service<ConnectionConfigurationWidgetService>().isAvailable
  }

  /**
   * Throws IllegalStateException whenever no model is bound, that is before getControl has opened
   * its lifetime bracket or after that lifetime has ended.
   */
  protected fun getModel(): ConnectionConfigInternalWidgetModel {
    return _model ?: throw IllegalStateException(
      decryptString(1514382780 + (-11178).toChar().code, -1514382780 + -(-10113).toChar().code, 53801540894752L.toInt()))
  }

  /**
   * Non-null only between the opening and closing actions of the bracket in getControl.
   */
  private var _model : ConnectionConfigInternalWidgetModel? = null
  /**
   * Called once per getControl, inside the lifetime bracket, to create the model the whole tab
   * reads from.
   */
  abstract fun getModel(lifetime: Lifetime, project: Project): ConnectionConfigInternalWidgetModel
  abstract fun dropTransport(project: Project)
  abstract fun dropWire(project: Project)

  /**
   * bracketIfAlive runs the first block now if the lifetime is alive and the second when it
   * terminates, so the model is bound before the panel builders call getModel() and is dropped
   * again with the tab.
   */
  open fun getControl(lifetime: Lifetime, project: Project): BeControl {
    lifetime.bracketIfAlive({
      _model = getModel(lifetime, project).also {
        it.subscribeOnProxyState(lifetime)
        it.startWireStatsUpdater(lifetime)
      }
    }, {
      _model = null
    })

    return scrollablePanel(null, BeScrollbarPolicy.VERTICAL) {
      // The three parts are built as separate grids so that the enabled subscription below can
      // show or hide them independently.
      val enableTogglePanel = verticalGrid { enableTogglePanel(lifetime) }
      val disabledTextPanel = verticalGrid { disabledTextPanel() }
      val connectionPanel = verticalGrid {
        pingPanel(lifetime)
        connectionStatePanel(lifetime, project)
        connectionConfigPanel(lifetime)
        addAdditionalPanels(this, lifetime, project)
      }

      // The handler also runs for the current value, so visibility is correct from the start; a
      // null value counts as disabled, showing the text and hiding the connection panels.
      getModel().enabledProperty.advise(lifetime) { enabled ->
        disabledTextPanel.setVisibility(enabled != true)
        connectionPanel.setVisibility(enabled == true)
      }

      // Rows are stacked in a fixed order: toggle, disabled text, connection panels.
      verticalGrid {
        row { enableTogglePanel }
        row { disabledTextPanel }
        row { connectionPanel }
      }.withMargin(15, 20, 20, 20)
    }
  }

  /**
   * Hook with an empty default; it is called inside the connection grid after the built-in panels,
   * so the rows it adds appear last and are hidden together with them while disabled.
   */
  open fun addAdditionalPanels(grid: VerticalGridBuilder, lifetime: Lifetime, project: Project) {}

  /**
   * Puts the checkbox, bound to enabledProperty for the lifetime, and the reset link on the same
   * row.
   */
  private fun VerticalGridBuilder.enableTogglePanel(lifetime: Lifetime) {
    row {
      verticalGrid(decryptString(2057143650 + 26994, 2057143650 + 15896, 114909792851191L.toInt())) {
        newRowChild {
          checkbox(PlatformSplitBundle.message(decryptString(834653760 + 6409, -834653760 - -16420, 108953895722345L.toInt())),
                   getModel().enabledProperty, lifetime)
        }

        existingRowChild {
          createResetButton(lifetime)
        }
      }
    }
  }

  /**
   * True only when the service reports enabled and at least one stored property outside
   * propertiesExpandState differs from its default; for example, one changed timeout gives true,
   * while all values at default give false.
   */
  private fun requireReset(): Boolean {
    return service<ConnectionConfigurationWidgetService>().isEnabled &&
           !getModel().componentState.isEqualToDefault { it.name !in propertiesExpandState }
  }

  /**
   * The filter accepts every property by default; all() on an empty list is true, so a state with
   * no matching properties counts as default.
   */
  private fun BaseState.isEqualToDefault(filter: (StoredProperty<Any?>) -> Boolean = { true }) : Boolean {
    val properties = __getProperties().filter(filter)
    return properties.all { it.isEqualToDefault() }
  }

  private fun VerticalGridBuilder.disabledTextPanel() {
    row {
      label(PlatformSplitBundle.message(decryptString(-1678482420 - 26279, 1678482420 + (-30608).toChar().code, 14355459229506L.toInt())))
        .withMargin(DISABLED_LABEL_MARGIN_LEFT)
    }
  }

  /**
   * Clicking resets the model configuration; the subscriptions below keep the link's visibility
   * current, and the final call sets it before the first change arrives.
   */
  private fun createResetButton(lifetime: Lifetime): BeLink {
    val resetLink = link(PlatformSplitBundle.message(decryptString(1688050530 - (-28913).toChar().code, -1688050530 - -21830, 24050128828024L.toInt())), lifetime) { getModel().resetConfiguration() }
    // When enabled changes, the link shows only if enabled and a reset is required.
    getModel().enabledProperty.advise(lifetime) { enable -> resetLink.setVisibility(enable == true && requireReset()) }
    // An empty delay text shows the link even if nothing else differs from the defaults.
    getModel().delayPingDirectProperty.subscribeOnChange(lifetime) { resetLink.setVisibility(it.value.isEmpty() || requireReset()) }
    getModel().delayPingUiProperty.subscribeOnChange(lifetime) { resetLink.setVisibility(it.value.isEmpty() || requireReset()) }
    // Every config property shown in the form also refreshes the link.
    getModel().getConnectionConfigProperties().forEach { property ->
      property.subscribeOnChange(lifetime) {
        resetLink.setVisibility(requireReset())
      }
    }

    resetLink.setVisibility(requireReset())
    return resetLink
  }

  /**
   * The panel opens in the expansion stored in componentState, and each toggle is stored back, so
   * the state survives rebuilding the tab.
   */
  private fun VerticalGridBuilder.pingPanel(lifetime: Lifetime) {
    row {
      val panel = verticalGrid(decryptString(1793955090 - 21826, 1793955090 - (-29292).toChar().code, 128383368463818L.toInt())) {
        createPingRow(lifetime, PingKind.DIRECT)
        createPingRow(lifetime, PingKind.UI)
      }.inCollapsiblePanel(PlatformSplitBundle.message(decryptString(1793955090 - 21825, 1793955090 - (-29227).toChar().code, 128383368463818L.toInt())),
                           getModel().componentState.pingPanelExpanded)
      panel.isExpanded.advise(lifetime) { getModel().componentState.pingPanelExpanded = it }
      panel
    }
  }

  /**
   * Lays out one ping row: kind description, current ping value, a label, an editable delay and
   * its unit.
   */
  private fun SpanGridBuilder.createPingRow(lifetime: Lifetime,
                                            kind: PingKind) {
    val viewProperty=when(kind){
      PingKind.DIRECT -> getModel().pingsDirectProperty
      PingKind.UI -> getModel().pingUiProperty
    }
    val delayProperty=when(kind){
      PingKind.DIRECT -> getModel().delayPingDirectProperty
      PingKind.UI -> getModel().delayPingUiProperty
    }
    // The delay text is checked only once, when the row is built; later edits are judged by the
    // validation rule instead, so "abc" becomes "" here while "150" is kept.
    val value=delayProperty.value
    // a value that is not a number is cleared
    if (value.value.toLongOrNull() == null) value.set("")

    newRowChild {
      label(kind.description).withSubItemMargin()
    }

    existingRowChild {
      // Monospace text with a minimum width keeps the row from shifting as the ping value changes.
      label(viewProperty, lifetime)
        .withCustomTextStyle(BeFontStyle.MONOSPACE)
        .withMinSize(50)
        .withMargin(20)
    }

    existingRowChild {
      label(PlatformSplitBundle.message(decryptString(-372107730 - -(-3172).toChar().code, 371976660 + (-1373).toChar().code, 38637897823186L.toInt())))
        .withMargin(25)
    }

    existingRowChild {
      // Edits that are not a non-negative Int are flagged by the rule but still written to the
      // property.
      textBox(value, lifetime)
        .withValidationRule(lifetime, ::intValueTextBoxValidationRule)
        .withMargin(5)
    }

    existingRowChild {
      durationUnitComboBox(lifetime, delayProperty)
    }
  }

  /**
   * Same persist-on-toggle pattern as the ping panel, using connectionStatePanelExpanded.
   */
  private fun VerticalGridBuilder.connectionStatePanel(lifetime: Lifetime, project: Project) {
    row {
      val panel = verticalGrid(decryptString(1308471810 + 14395, 1308471810 - 10733, 49249081511972L.toInt())) {
        transportPanel(lifetime, project)
        wirePanel(lifetime, project)
      }.inCollapsiblePanel(PlatformSplitBundle.message(decryptString(1308471810 + 14392, 1308471810 + 3617, 49249081511972L.toInt())),
                           getModel().componentState.connectionStatePanelExpanded)
      panel.isExpanded.advise(lifetime) { getModel().componentState.connectionStatePanelExpanded = it }
      panel
    }
  }

  /**
   * The state label fills the remaining width, which pushes the drop button to the right end of
   * the row.
   */
  private fun SpanGridBuilder.transportPanel(lifetime: Lifetime, project: Project) {
    newRowChild {
      label(PlatformSplitBundle.message(decryptString(-690345690 - 26224, -690345690 - 27775, 1826051487913L.toInt()))).withSubItemMargin()
    }

    existingRowChild(BeSizingType.Fill) {
      label(getModel().transportSpeedStateProperty, lifetime).withCustomTextStyle(BeFontStyle.MONOSPACE)
    }

    existingRowChild {
      // Delegates to the subclass, which decides what dropping the transport means for this
      // project.
      button(PlatformSplitBundle.message(decryptString(12844860 - (-6432).toChar().code, 12844860 - (-16284).toChar().code, 108615415145024L.toInt())), lifetime) { dropTransport(project) }
        .withMargin(20)
    }
  }

  /**
   * Mirrors transportPanel for the wire state, with the drop action going to dropWire.
   */
  private fun SpanGridBuilder.wirePanel(lifetime: Lifetime, project: Project) {
    newRowChild {
      label(PlatformSplitBundle.message(decryptString(-1392880890 - 32006, -1392880890 + -(-26742).toChar().code, 38935271468061L.toInt()))).withSubItemMargin()

    }

    existingRowChild {
      label(getModel().wireConnectionStateProperty, lifetime).withCustomTextStyle(BeFontStyle.MONOSPACE)
    }

    existingRowChild {
      button(PlatformSplitBundle.message(decryptString(2139324540 + (-16338).toChar().code, 2139324540 + (-18008).toChar().code, 103850169858744L.toInt())), lifetime) {
        dropWire(project)
      }.withMargin(20)
    }
  }

  /**
   * Same persist-on-toggle pattern, attached with also because this panel is returned directly
   * from the row.
   */
  private fun VerticalGridBuilder.connectionConfigPanel(lifetime: Lifetime) {
    row {
      verticalGrid(decryptString(1333244040 + (-26071).toChar().code, -1333244040 + -(-20180).toChar().code, 26468550176930L.toInt())) {
        connectionControlPanel(lifetime)
      }.inCollapsiblePanel(PlatformSplitBundle.message(decryptString(1333244040 + (-26070).toChar().code, -1333244040 - 30657, 26468550176930L.toInt())),
                           getModel().componentState.connectionConfigPanelExpanded).also {
        it.isExpanded.advise(lifetime) { getModel().componentState.connectionConfigPanelExpanded = it }
      }
    }
  }

  private fun SpanGridBuilder.connectionControlPanel(lifetime: Lifetime) {
   // The receiver here is SpanGridBuilder, so this resolves to the SpanGridBuilder overload below
   // rather than the VerticalGridBuilder one, with no recursion.
   connectionConfigPanel(lifetime)
  }

  /**
   * One row per property, in the order the model returns them.
   */
  private fun SpanGridBuilder.connectionConfigPanel(lifetime: Lifetime) {
    getModel().getConnectionConfigProperties().forEach { property ->
      addConnectionConfigProperty(lifetime, property)
    }
  }

  /**
   * Each row shows the property name, its value text box, and then either a unit selector or a
   * fixed suffix.
   */
  private fun SpanGridBuilder.addConnectionConfigProperty(lifetime: Lifetime,
                                                          property: ConnectionConfigProperty<*>) {
    newRowChild {
      label(property.name).withSubItemMargin()
    }

    val value=property.value
    // Same build-time clearing as ping rows: text that does not parse as a Long becomes empty.
    if (value.value.toLongOrNull() == null) value.set("")

    existingRowChild {
      textBox(value, lifetime)
        .withValidationRule(lifetime, ::intValueTextBoxValidationRule)
        .withMargin(10)
    }

    // Duration properties get an editable unit, while int properties show their suffix; any other
    // subtype fails with an error while the tab is being built.
    val comboBox = when (property) {
      is ConnectionConfigDurationProperty -> {
        durationUnitComboBox(lifetime, property)
      }

      is ConnectionConfigIntProperty -> {
        // The suffix is wrapped in a fresh Property, so the label shows the value read at build
        // time and does not follow later changes.
        label(Property(property.suffix), lifetime)
      }

      else -> error(decryptString(250867980 + 16043, 250867980 + 13330, 6871696774559L.toInt()))
    }

    existingRowChild {
      comboBox.withMargin(5)
    }
  }

  /**
   * Parses with toIntOrNull: "12" passes, "-3" fails the negative check, and "1.5" or "3000000000"
   * fail parsing; the last survives the Long-based clearing but is still rejected here.
   */
  private fun intValueTextBoxValidationRule(valueString: String): ValidationCheckResult {
    return when (val int = valueString.toIntOrNull()) {
      null -> ValidationCheckResult(decryptString(610130850 + (-18148).toChar().code, 610261920 - (-3236).toChar().code, 30721290874519L.toInt()))
      else -> when {
        int < 0 -> ValidationCheckResult(decryptString(610130850 + (-18153).toChar().code, -610130850 + -(-19544).toChar().code, 30721290874519L.toInt()))
        else -> ValidationCheckResult(states = ValidationStates.validationPassed)
      }
    }
  }

  /**
   * Binds the selection to the property's unit and offers only the model's durationUnitValues,
   * each item rendered with shorten(); its width is capped at 150.
   */
  private fun durationUnitComboBox(lifetime: Lifetime,
                                   property: ConnectionConfigDurationProperty): BeControl {
    return combobox(property.unit,
                    lifetime,
                    ConnectionConfigInternalWidgetModel.durationUnitValues) { duration -> label(duration.shorten()) }
      .withMargin(5)
      .withMaxSize(150)
  }

  /**
   * Protected so that subclasses adding panels can indent their labels like the built-in rows.
   */
  protected fun BeControl.withSubItemMargin(): BeControl = withMargin(SUB_ITEM_MARGIN_LEFT)

  @NlsSafe
  private fun DurationUnit.shorten(): String {
    return when (this) {
      DurationUnit.MILLISECONDS -> decryptString(999801960 - 16953, 999801960 + 6875, 121662538790915L.toInt())
      else -> this.name
    }
  }

  companion object {
    /**
     * Left indent for row labels inside the collapsible panels.
     */
    private const val SUB_ITEM_MARGIN_LEFT = 20
    /**
     * Left indent for the text shown while the connection is disabled.
     */
    private const val DISABLED_LABEL_MARGIN_LEFT = 27

    // XOR keys applied to the raw string table, by character position
    private val TABLE_KEYS = intArrayOf(29, 15, 6, 30, 2, 45, 37)

    // Substitution table indexed by the first character of an encoded string
    private val SEED_TABLE = intArrayOf(
      50, 250, 211, 225, 145, 75, 23, 113, 81, 72,
      131, 6, 78, 245, 215, 210, 189, 123, 30, 230,
      151, 158, 246, 14, 251, 137, 44, 33, 254, 136,
      79, 103, 96, 240, 212, 183, 65, 177, 114, 117,
      169, 85, 155, 149, 187, 83, 32, 156, 25, 89,
      13, 109, 228, 55, 71, 4, 129, 203, 40, 170,
      77, 176, 94, 76, 124, 68, 122, 63, 142, 226,
      91, 36, 2, 15, 10, 43, 93, 159, 86, 108,
      209, 59, 116, 198, 220, 201, 236, 252, 235, 39,
      218, 1, 8, 111, 167, 199, 134, 193, 150, 3,
      224, 221, 92, 9, 214, 28, 200, 165, 88, 202,
      22, 171, 121, 255, 19, 115, 64, 138, 147, 179,
      133, 73, 172, 107, 157, 49, 206, 110, 186, 57,
      45, 62, 248, 161, 48, 132, 31, 7, 222, 118,
      125, 213, 243, 232, 56, 153, 244, 16, 178, 143,
      148, 188, 112, 197, 130, 105, 27, 95, 190, 98,
      119, 227, 37, 185, 11, 60, 42, 219, 35, 47,
      26, 101, 223, 166, 194, 144, 17, 233, 61, 70,
      53, 154, 46, 182, 234, 66, 217, 152, 181, 135,
      173, 38, 127, 84, 24, 104, 0, 41, 140, 247,
      192, 242, 18, 21, 102, 238, 12, 90, 69, 67,
      231, 87, 97, 249, 162, 196, 99, 204, 20, 195,
      239, 160, 128, 5, 34, 82, 207, 120, 184, 163,
      175, 100, 51, 191, 208, 126, 229, 253, 74, 141,
      54, 58, 80, 168, 174, 216, 180, 146, 52, 164,
      237, 205, 106, 29, 139, 241
    )

    /**
     * Both arrays hold 44 slots: encodedStrings is filled once in init, and decodedStrings caches
     * results on first use, so any index from decryptString must be below 44.
     */
    private val encodedStrings: Array<String?> = arrayOfNulls(44)
    private val decodedStrings: Array<String?> = arrayOfNulls(44)

    init {
      // count is shared across both segments, so the entries of the second segment are numbered
      // after those of the first.
      var count = 0
      // each segment starts with a chunk of the given length; every further chunk is prefixed by its length
      for ((data, firstLength, seed) in listOf(Triple("", '\u0011'.code, 62), Triple("", 'I'.code, 9))) {
        var length = firstLength
        var start = 0
        while (true) {
          val chars = data.substring(start, start + length).toCharArray()
          for (i in chars.indices) {
            // Each character is XORed with its segment's seed combined with one of the seven
            // TABLE_KEYS, chosen by its position within the chunk.
            chars[i] = (chars[i].code xor (seed xor TABLE_KEYS[i % 7])).toChar()
          }
          encodedStrings[count++] = String(chars).intern()
          start += length
          if (start >= data.length) break
          // The character at start gives the next chunk's length, and start++ skips past that
          // length character.
          length = data[start].code
          start++
        }
      }
    }

    /**
     * The index is the low 16 bits of first xor key xor a fixed mask; a result already decoded is
     * returned from the cache.
     */
    private fun decryptString(first: Int, second: Int, key: Int): String {
      val index = (first xor key xor 0xffffba3a.toInt()) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      // The seed comes from SEED_TABLE, using the low byte of the encoded string's first
      // character.
      val seed = SEED_TABLE[chars[0].code and 0xff]
      // The low byte of second xor key keys even positions and the next byte keys odd positions,
      // each reduced by the seed.
      val mixed = second xor key
      var evenKey = (mixed and 0xff) - seed
      // Wraps the subtraction into 0..255, for example 10 - 30 = -20 becomes 236.
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - seed
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // Rotates the key right by 3 within a byte and mixes in the character just decoded, so
          // each character depends on the ones before it at the same parity; for example key 1
          // rotates to 32, and XOR with 65 gives 97.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val result = String(chars).intern()
      // Stores the decoded value so later calls with the same index skip the work.
      decodedStrings[index] = result
      return result
    }
  }
}
