/*
 * Builds and keeps up to date one table row for a forwarded port: a status icon, an editable name,
 * port prefix labels, the port text boxes and a cell that shows either a link, an editable local
 * port box or an error label. Reactive properties hold the row's state, and subclasses supply the
 * target and counterpart port properties and controls. A ForwardedPort placed in
 * forwardedPortProperty is copied into these properties by reset(), and later edits to name and
 * description are written back into its presentation. Socket state reaches the row through
 * updateStateDependentData, which sets the status; status changes re-run reset() and redraw the
 * link cell. Port text is checked against the configured valid range and against ports already
 * forwarded for the current controller session.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data

import com.intellij.icons.AllIcons
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.ui.SimpleTextAttributes
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.portForwardingModel
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PerClientPortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState
import com.jetbrains.rd.ui.bedsl.link
import com.jetbrains.rd.ui.bedsl.dsl.horizontalGrid
import com.jetbrains.rd.ui.bedsl.dsl.icon
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.richText
import com.jetbrains.rd.ui.bedsl.dsl.setElement
import com.jetbrains.rd.ui.bedsl.dsl.textBox
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withValidationRule
import com.jetbrains.rd.ui.bedsl.dsl.util.BeMarginsBuilder
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.IOptPropertyView
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.adviseWithPrev
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rd.util.reactive.whenTrue
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.unattendedHost.controllerSession
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingBackendControlCenterColumns
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingStatus
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingStatusProperty
import java.util.Locale
import javax.swing.Icon
import org.jetbrains.annotations.Nls

/**
 * Base for one port row; the row lifetime given here bounds every subscription made by reset() and
 * the update helpers, while asLineInTable takes its own lifetime for the controls it builds.
 */
abstract class ForwardedPortUiData(val lifetime: Lifetime, forwardedPort: ForwardedPort? = null) {

  /**
   * The port shown by the row, or null while none is bound; most redraws read it at the time they
   * run rather than capturing it.
   */
  val forwardedPortProperty: Property<ForwardedPort?> = Property(forwardedPort)

  /**
   * Holds both the status value and the icon shown for it; updatePortStatus writes the icon after
   * each status change.
   */
  val statusProperty = PortForwardingStatusProperty()

  /**
   * Text of the remote port box; the direct-port link appends it to its URL.
   */
  internal val remotePortValueProperty: Property<String> = Property("")

  @Nls
  internal val localPortValueProperty: Property<String> = Property("")

  /**
   * After reset() the name box and the port's presentation name are linked, so typing here renames
   * the port.
   */
  val nameProperty: IProperty<String> = Property("")

  /**
   * Once this turns true the row is locked through updateRowAsReadonly; nothing here unlocks it
   * again.
   */
  val isReadOnlyProperty: IProperty<Boolean> = Property(false)
  val descriptionProperty: IProperty<String> = Property("")

  /**
   * Flows into the status icon's tooltip, so any write here is what the user sees on hover.
   */
  val tooltipProperty: Property<String> = Property("")

  /**
   * Shared by the remote port box and the pending local port box; whichever validation result
   * arrives last decides the value.
   */
  private val myHasError: IOptProperty<Boolean> = OptProperty(false)

  /**
   * Read-only view of myHasError for callers that need to know whether the row has invalid input.
   */
  val hasError: IOptPropertyView<Boolean>
    get() = myHasError

  abstract val name: String
  abstract val targetPortPrefix: String
  abstract val targetPortValueProperty: IProperty<String>
  abstract val counterpartPortPrefix: String
  abstract val counterpartPortValueProperty: IProperty<String>
  abstract val isReadOnly: Boolean

  abstract fun getTargetPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl
  abstract fun getCounterpartPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl

  /**
   * Subclasses return the port to forward, or null when their input does not yield one.
   */
  abstract fun getPortToForwardOrNull(): Int?

  abstract fun getPreferedServerSocketPortNumberOrNull(): Int?

  abstract fun onReset(forwardedPort: ForwardedPort)

  /**
   * The handler gets the previous value as an optional, so the first delivery (no previous value)
   * and a change away from null do not reset; only replacing a non-null port calls reset().
   */
  init {
    forwardedPortProperty.adviseWithPrev(lifetime) { oldValue, _ ->
      if (oldValue.asNullable != null) {
        // reset() reads the current value, so it returns early if the new port is null.
        reset()
      }
    }
  }

  /**
   * Copies the bound port into the row properties; with no port it does nothing. The target port
   * comes first and the subclass hook onReset runs last, so it sees the updated properties.
   */
  fun reset() {
    val forwardedPort = forwardedPortProperty.value ?: return

    updateTargetPortValueProperty(forwardedPort)

    updateNameProperty(forwardedPort)

    updateDescriptionProperty(forwardedPort)

    onReset(forwardedPort)
  }

  /**
   * Builds every control once and then picks them by column, in the order given. Null columns give
   * an empty list, and a column listed twice returns the same control instance twice.
   */
  fun asLineInTable(lifetime: Lifetime, columns: Set<PortForwardingBackendControlCenterColumns>?): List<BeControl> {
    // The icon tracks statusProperty.icon, and its tooltip tracks tooltipProperty for this
    // lifetime.
    val statusControl = icon(lifetime, statusProperty.icon).also { tooltipProperty.flowInto(lifetime, it.tooltip) }
    val nameTextBox = textBox(nameProperty, lifetime)
    // Only the first letter of the target prefix is upper-cased, for example "PORT" becomes
    // "Port"; the counterpart prefix below stays all lower case.
    val targetPortPrefixText = richText(targetPortPrefix.lowercase(Locale.ROOT)
      .replaceFirstChar { it.titlecaseChar() }.toRichText(SimpleTextAttributes.GRAY_ATTRIBUTES))
      .withMargin(BeMarginsBuilder.margin(20, 0, 20, 0))
    val counterpartPortPrefixText =
      richText(counterpartPortPrefix.lowercase(Locale.ROOT).toRichText(SimpleTextAttributes.GRAY_ATTRIBUTES))
        .withMargin(BeMarginsBuilder.margin(20, 0, 20, 0))
    val arrowText = richText("".toRichText(SimpleTextAttributes.GRAY_ATTRIBUTES))
    // The remote box is built before the link cell because the cell and both subclass controls
    // take it as an argument.
    val remotePortTextBox = createRemotePortTextBox(lifetime, remotePortValueProperty)
    // Building this grid also subscribes it to status, port and read-only changes, so its contents
    // change after it is returned.
    val localPortUrlGrid: BeGrid = createLocalPortWithUrl(lifetime, remotePortTextBox, nameTextBox)
    val targetPortControl: BeControl = getTargetPortControl(localPortUrlGrid, remotePortTextBox)
    val counterpartPortValueControl: BeControl =
      getCounterpartPortControl(localPortUrlGrid, remotePortTextBox)

    return columns.orEmpty().map {
      when (it) {
        PortForwardingBackendControlCenterColumns.TARGET_PORT_PREFIX_TEXT -> targetPortPrefixText
        PortForwardingBackendControlCenterColumns.COUNTERPART_PORT_PREFIX_TEXT -> counterpartPortPrefixText
        PortForwardingBackendControlCenterColumns.TARGET_PORT_VALUE -> targetPortControl
        PortForwardingBackendControlCenterColumns.COUNTERPART_PORT_VALUE -> counterpartPortValueControl
        PortForwardingBackendControlCenterColumns.NAME -> nameTextBox
        PortForwardingBackendControlCenterColumns.STATUS -> statusControl
        PortForwardingBackendControlCenterColumns.ARROW_TEXT -> arrowText
      }
    }
  }

  /**
   * Maps socket state to row status. Assigned also writes the assigned port number, for example
   * 8080 becomes "8080", into the counterpart property before the status becomes Success, so the
   * redraw triggered by the status sees the new port.
   */
  fun updateStateDependentData(newState: ServerSocketPortState) {
    statusProperty.status.value = when (newState) {
      is ServerSocketPortState.Assigned -> {
        counterpartPortValueProperty.value = newState.port.toString()
        PortForwardingStatus.Success
      }
      is ServerSocketPortState.FailedToAssign -> PortForwardingStatus.Error(newState.reason)
      is ServerSocketPortState.NotAssigned -> PortForwardingStatus.Pending
    }
  }

  /**
   * Stores the port number as text, for example 3000 becomes "3000".
   */
  private fun updateTargetPortValueProperty(forwardedPort: ForwardedPort) {
    targetPortValueProperty.value = forwardedPort.targetPortNumber.toString()
  }

  /**
   * Sets the box from the presentation name, with null shown as empty, then writes every later
   * edit back to the presentation for as long as the row lifetime lasts.
   */
  private fun updateNameProperty(forwardedPort: ForwardedPort) {
    nameProperty.value = forwardedPort.presentation.name ?: ""
    nameProperty.advise(lifetime) { name ->
      forwardedPort.presentation.name = name
    }
  }

  /**
   * Same two-way pattern as the name: null shows as empty, and later edits go back into the
   * presentation.
   */
  private fun updateDescriptionProperty(forwardedPort: ForwardedPort) {
    descriptionProperty.value = forwardedPort.presentation.description ?: ""
    descriptionProperty.advise(lifetime) { description ->
      forwardedPort.presentation.description = description
    }
  }

  /**
   * Mirrors a source port box into another property, but only with text that parses and lies in
   * the valid range. For example "8080" is copied as is, and "80a" or an out-of-range number
   * copies "" instead.
   */
  protected fun advisePortValueUpdate(lifetime: Lifetime,
                                      sourcePortProperty: IProperty<String>,
                                      portToUpdateProperty: IProperty<String>) {
    sourcePortProperty.advise(lifetime) { port: String ->
      val portNumber = port.toIntOrNull()
      portToUpdateProperty.value = if (portNumber != null && isPortNumberValid(portNumber)) port else ""
    }
  }

  /**
   * Returns the parsed number only if it parses and lies within the valid range, otherwise null.
   * Each step is logged at debug level, and the lambda form builds the message only when debug
   * logging is on.
   */
  protected fun getValidPortNumberOrNull(portString: String): Int? {
    val portNumber = portString.toIntOrNull()
    logger.debug { decryptString(612227970 + 6449, -612227970 - -18924, 33703220579083L.toInt()) + portNumber }
    // Non-numeric text such as "" or "12x" ends here with null.
    if (portNumber == null) {
      logger.debug { decryptString(612227970 + 6450, -612227970 - -5728, 33703220579083L.toInt()) + portString }
      return null
    }
    val isValidPort = isPortNumberValid(portNumber)

    logger.debug {
      decryptString(612227970 + 6451, -612227970 - 2584, 33703220579083L.toInt()) + portString +
      decryptString(612227970 + 6452, 612227970 + 4472, 33703220579083L.toInt()) + isValidPort
    }
    // A number outside the configured range also gives null.
    if (!isValidPort) return null

    logger.debug { decryptString(612227970 + 6453, -612227970 - 473, 33703220579083L.toInt()) + portNumber }
    return portNumber
  }

  /**
   * Picks the link kind from the port configuration: per-client reversed ports open through the
   * client, all other ports get a direct URL.
   */
  private fun createLocalUrlLink(lifetime: Lifetime,
                                 forwardedPort: ForwardedPort,
                                 localPortValue: String,
                                 remotePortValue: String): BeLink =
    when (forwardedPort.configuration.isPerClientReversedForwardedPort()) {
      true -> createReversePortLocalUrlLink(lifetime, localPortValue)
      false -> createDirectPortLocalUrlLink(lifetime, localPortValue, remotePortValue)
    }

  /**
   * The link shows the local port text and points to a fixed prefix followed by the remote port.
   */
  private fun createDirectPortLocalUrlLink(lifetime: Lifetime, localPortValue: String, remotePortValue: String): BeLink =
    link(
      localPortValue,
      lifetime,
      decryptString(-1035059790 + 46017, -1035059790 - -18690, 40367362576080L.toInt()) + remotePortValue
    )

  /**
   * Clicking asks the controller session's client, through the port forwarding model, to open a
   * fixed prefix followed by the local port in its browser.
   */
  private fun createReversePortLocalUrlLink(lifetime: Lifetime, localPortValue: String): BeLink =
    link(
      localPortValue,
      lifetime
    ) {
      application.controllerSession.protocol.portForwardingModel.openUrlInBrowser
        .fire(decryptString(-1572840000 - 27677, 1572840000 + 39437, 2326299381259L.toInt()) + localPortValue)
    }

  /**
   * Binds the remote port text, validates it with remotePortTextBoxValidator and reports any
   * non-passing result through myHasError.
   */
  private fun createRemotePortTextBox(lifetime: Lifetime, portProperty: IProperty<String>): BeTextBox {
    return textBox(portProperty, lifetime)
      .withValidationRule(lifetime, remotePortTextBoxValidator).apply {
        validationResult.advise(lifetime) { result ->
          myHasError.set(result.state != ValidationStates.validationPassed)
        }
      }
  }

  /**
   * Returns an empty grid whose single element is swapped by three subscriptions: status, bound
   * port and read-only flag. Each status change first calls reset() and then redraws the cell for
   * that status. A port change draws the exposed URL for exposed ports, or else redraws for the
   * current status.
   */
  protected fun createLocalPortWithUrl(lifetime: Lifetime,
                                       remotePortValueTextBox: BeTextBox,
                                       nameTextBox: BeTextBox): BeGrid {
    val localPortUrlGrid = horizontalGrid { }

    statusProperty.status.advise(lifetime) { status ->
      reset()
      updatePortStatus(status, remotePortValueTextBox, localPortUrlGrid)
    }

    forwardedPortProperty.advise(lifetime) { forwardedPort ->
      when {
        // The cast to UrlExposure follows the isExposedPort check on the same configuration.
        forwardedPort != null && forwardedPort.configuration.isExposedPort() ->
          updateRowAsExposed(forwardedPort.configuration as PortConfiguration.UrlExposure, remotePortValueTextBox,
                             localPortUrlGrid)
        else -> {
          updatePortStatus(statusProperty.status.value, remotePortValueTextBox, localPortUrlGrid)
        }
      }
    }

    // Registered after the status and port handlers, so when the flag turns true the read-only
    // layout is applied over whatever they drew.
    isReadOnlyProperty.whenTrue(lifetime) {
      updateRowAsReadonly(remotePortValueTextBox, localPortUrlGrid, nameTextBox)
    }
    return localPortUrlGrid
  }

  /**
   * Shared first check for both boxes. Non-numeric text gives one error message, a number outside
   * the range gives a message with the number and the range, and anything else passes.
   */
  protected fun validatePortString(portString: String): ValidationCheckResult {
    val portNumber = portString.toIntOrNull() ?: return ValidationCheckResult(
      SplitBackendBundle.message(decryptString(-1599971490 - -7168, -1599971490 - 9198, 73566894818553L.toInt())),
      states = ValidationStates.validationError)
    if (!isPortNumberValid(portNumber)) return ValidationCheckResult(
      PlatformSplitBundle.message(decryptString(-1599971490 - -7169, -1599971490 - 83, 73566894818553L.toInt()),
                                  portNumber, PortForwardingConfiguration.validPortsRange.toString()),
      states = ValidationStates.validationError)
    return ValidationCheckResult(states = ValidationStates.validationPassed)
  }

  /**
   * A new validator is created on each read. A blank local port passes, so the field can stay
   * empty. Otherwise the range check runs first, then the port must not already be used on the
   * frontend.
   */
  open val localPortTextBoxValidator: (String) -> ValidationCheckResult
    get() = validator@{ portString ->
      if (portString.isBlank()) return@validator ValidationCheckResult(states = ValidationStates.validationPassed)
      val result = validatePortString(portString)
      if (result.states != ValidationStates.validationPassed) return@validator result
      // The fallback error is reached only if text that passed validatePortString still fails to
      // parse.
      val portNumber = portString.toIntOrNull()
                       ?: return@validator ValidationCheckResult(
                         SplitBackendBundle.message(
                           decryptString(1211086800 + 27054, -1211086800 - 28576, 132432232734444L.toInt())),
                         states = ValidationStates.validationError)
      when {
        isFrontendPortAlreadyForwarded(portNumber) -> ValidationCheckResult(
          SplitBackendBundle.message(
            decryptString(1211086800 + 27053, 1211086800 + 43500, 132432232734444L.toInt())),
          states = ValidationStates.validationError)
        else -> ValidationCheckResult(states = ValidationStates.validationPassed)
      }
    }

  /**
   * Unlike the local validator, blank text fails here because validatePortString rejects it. After
   * that the port must not already be forwarded on the backend.
   */
  open val remotePortTextBoxValidator: (String) -> ValidationCheckResult
    get() = validator@{ portString ->
      val result = validatePortString(portString)
      if (result.states != ValidationStates.validationPassed) return@validator result
      // toInt() does not throw here, because passing validatePortString means the text parsed.
      val portNumber = portString.toInt()
      when {
        isBackendPortAlreadyForwarded(portNumber) -> ValidationCheckResult(
          SplitBackendBundle.message(
            decryptString(1959627570 - 34899, 1959627570 - 17956, 45893685181775L.toInt())),
          states = ValidationStates.validationError)
        else -> ValidationCheckResult(states = ValidationStates.validationPassed)
      }
    }

  /**
   * Asks the per-client manager of the current controller session for all ports and keeps those
   * whose backend side matches; any match counts as taken.
   */
  private fun isBackendPortAlreadyForwarded(port: Int): Boolean {
    val matchingPorts = with(ForwardedPortsFilter) {
      PerClientPortForwardingManager.getInstance(application.controllerSession).getPorts().filterBackendForwardedPorts(port) }
    return matchingPorts.isNotEmpty()
  }

  /**
   * Same lookup as the backend check, matching on the frontend side instead.
   */
  private fun isFrontendPortAlreadyForwarded(port: Int): Boolean {
    val matchingPorts = with(ForwardedPortsFilter) {
      PerClientPortForwardingManager.getInstance(application.controllerSession).getPorts().filterFrontendForwardedPorts(port) }
    return matchingPorts.isNotEmpty()
  }

  /**
   * Redraws the link cell, the status icon and the tooltip for one status. The icon and tooltip
   * start as error values, so Success with no bound port still shows the error icon and tooltip.
   */
  private fun updatePortStatus(status: PortForwardingStatus,
                               remotePortValueTextBox: BeTextBox,
                               localPortWithUrlGrid: BeGrid) {
    var icon: Icon = errorIcon
    var tooltip = errorTooltipMessage

    val forwardedPort: ForwardedPort? = forwardedPortProperty.value
    val localPortValue: String = localPortValueProperty.value
    val remotePortValue = remotePortValueProperty.value

    when (status) {
      is PortForwardingStatus.Success -> {
        // Once forwarding succeeds, the remote port can no longer be edited.
        remotePortValueTextBox.enabled.value = false
        forwardedPort?.also {
          localPortWithUrlGrid.setElement(
            createLocalUrlLink(lifetime, it, localPortValue, remotePortValue))
          // The port's own icon and tooltip win over the defaults; for example, a presentation
          // with no icon shows the default forwarded icon.
          icon = forwardedPort.presentation.icon ?: forwardedIcon
          tooltip = forwardedPort.presentation.tooltip ?: forwardedStateTooltipMessage
        }

        tooltipProperty.value = tooltip
        statusProperty.icon.value = icon
      }
      is PortForwardingStatus.Pending -> {
        icon = status.defaultIcon
        tooltip = status.getMessage(forwardedPort)
        // While pending, the cell becomes an editable local port box; its validation result is
        // written into myHasError just as the remote box's is.
        localPortWithUrlGrid.setElement(
          textBox(localPortValueProperty, lifetime)
            .withValidationRule(lifetime, localPortTextBoxValidator).apply {
              validationResult.advise(lifetime) { result ->
                myHasError.set(result.state != ValidationStates.validationPassed)
              }
            })
        tooltipProperty.value = tooltip
        statusProperty.icon.value = icon
      }
      is PortForwardingStatus.Error -> {
        icon = errorIcon
        tooltip = errorTooltipMessage
        // The cell shows the generic error message as a label.
        localPortWithUrlGrid.setElement(
          label(errorTooltipMessage))
        tooltipProperty.value = tooltip
        statusProperty.icon.value = icon
      }
    }
  }

  /**
   * Shows the read-only tooltip, puts the local URL link in the cell when a port is bound, and
   * disables the remote box, the cell and the name box.
   */
  private fun updateRowAsReadonly(
    remotePortValueTextBox: BeTextBox,
    localPortWithUrlGrid: BeGrid,
    nameTextBox: BeTextBox,
  ) {
    tooltipProperty.value = readOnlyTooltipText
    forwardedPortProperty.value?.also { forwardedPort ->
      localPortWithUrlGrid.setElement(createLocalUrlLink(lifetime, forwardedPort, localPortValueProperty.value,
                                                         remotePortValueProperty.value))
    }
    remotePortValueTextBox.enabled.value = false
    localPortWithUrlGrid.enabled.value = false
    nameTextBox.enabled.value = false
  }

  /**
   * For exposed ports, the local port value becomes the exposed URL, and that URL is both the
   * link's text and its target. The remote box and the cell are then disabled.
   */
  private fun updateRowAsExposed(
    portConfiguration: PortConfiguration.UrlExposure,
    remotePortValueTextBox: BeTextBox,
    localPortUrlGrid: BeGrid,
  ) {
    localPortValueProperty.value = portConfiguration.exposedUrl
    localPortUrlGrid.setElement(
      link(
        localPortValueProperty.value,
        lifetime,
        portConfiguration.exposedUrl)
    )
    remotePortValueTextBox.enabled.value = false
    localPortUrlGrid.enabled.value = false
  }

  companion object {
    // Encoded string tables, filled from length-prefixed chunks at class initialization
    private val encryptedStrings: Array<String?> = arrayOfNulls<String>(40).also { table ->
      val next = unpackStrings("", 8, 67, ::xorMask, table, 0)
      unpackStrings("", 12, 16, ::xorMask, table, next)
    }
    /**
     * Cache for the first table; a slot is filled the first time decrypt reads that index.
     */
    private val decryptedStrings = arrayOfNulls<String>(40)

    /**
     * Separate three-entry table used only by the companion message getters, unpacked with its own
     * mask.
     */
    private val companionEncryptedStrings: Array<String?> = arrayOfNulls<String>(3).also { table ->
      unpackStrings("", 59, 9, ::companionXorMask, table, 0)
    }
    private val companionDecryptedStrings = arrayOfNulls<String>(3)

    /**
     * Logger for this class's debug traces of port parsing.
     */
    private val logger = Logger.getInstance(Companion::class.java)
    private val errorIcon: Icon = AllIcons.General.BalloonError
    private val forwardedIcon: Icon = AllIcons.General.InspectionsOK
    /**
     * Looked up from the bundle on every read, not stored.
     */
    private val errorTooltipMessage: String
      get() = SplitBackendBundle.message(
        decryptCompanionString(-1649384880 - 35090, 1649384880 + 39186, 6552470666277L.toInt()))
    private val forwardedStateTooltipMessage: String
      get() = SplitBackendBundle.message(
        decryptCompanionString(1688443740 + 24615, -1688443740 - 5795, 48234171178649L.toInt()))
    private val readOnlyTooltipText: String
      get() = SplitBackendBundle.message(
        decryptCompanionString(-1881903060 - 17262, -1881903060 - 10276, 120510605445543L.toInt()))

    /**
     * Both range ends are allowed: a port equal to first or last passes, and one past either end
     * fails.
     */
    private fun isPortNumberValid(port: Int): Boolean {
      val range = PortForwardingConfiguration.validPortsRange
      return range.first <= port && port <= range.last
    }

    // Splits the chunks of [data] into [table] from slot [start]; each chunk after the first is preceded by its length
    private fun unpackStrings(data: String,
                              firstLength: Int,
                              key: Int,
                              mask: (Int) -> Int,
                              table: Array<String?>,
                              start: Int): Int {
      // slot moves through the table, and length and offset walk through data.
      var slot = start
      var length = firstLength
      var offset = 0
      while (true) {
        // Takes the current chunk of length characters starting at offset.
        val chars = data.substring(offset, offset + length).toCharArray()
        for (position in chars.indices) {
          // Each character is XORed with key combined with the mask for its position modulo 7, so
          // the mask repeats every seven characters.
          chars[position] = (chars[position].code xor (key xor mask(position % 7))).toChar()
        }
        // The chunk goes into the next slot, and the slot counter moves on.
        table[slot++] = String(chars).intern()
        offset += length
        // The slot after the last one filled is returned, so a second call can continue in the
        // same table.
        if (offset >= data.length) return slot
        // The character after a chunk gives the length of the next chunk, and offset then skips
        // that length character.
        length = data[offset].code
        offset++
      }
    }

    /**
     * Index and key both come from XOR-mixing the arguments; the index is masked to 16 bits and
     * must fall inside the 40-entry table.
     */
    private fun decryptString(selector: Int, seed: Int, key: Int): String =
      decrypt(encryptedStrings, decryptedStrings, (selector xor key xor 0x7fb3) and 0xffff, seed xor key,
              ::substitution)

    /**
     * Same scheme as decryptString with a different index constant, table and substitution.
     */
    private fun decryptCompanionString(selector: Int, seed: Int, key: Int): String =
      decrypt(companionEncryptedStrings, companionDecryptedStrings, (selector xor key xor 0x651b) and 0xffff,
              seed xor key, ::companionSubstitution)

    // Decodes the table entry at [index] once and caches the result
    private fun decrypt(table: Array<String?>,
                        cache: Array<String?>,
                        index: Int,
                        mixedKey: Int,
                        substitution: (Int) -> Int): String {
      // A cached entry is returned without decoding again.
      cache[index]?.let { return it }
      val chars = table[index]!!.toCharArray()
      // The low byte of the first encoded character, passed through the substitution, gives a
      // shift taken from both key bytes.
      val shift = substitution(chars[0].code and 0xff)
      // Subtraction wraps into 0..255; for example a low key byte of 16 with shift 40 gives -24,
      // then 232.
      var evenKey = (mixedKey and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd-position key comes from the second byte of mixedKey, wrapped the same way.
      var oddKey = ((mixedKey and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate running keys.
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          // After each character the key is rotated right by three bits within a byte and XORed
          // with the decoded character; for example 0x81 rotates to 0x30 before the XOR.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        }
        else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      // The decoded text is interned and cached, so later calls for the same index return this
      // instance.
      val decoded = String(chars).intern()
      cache[index] = decoded
      return decoded
    }

    /**
     * Position mask for unpackStrings; positions 0 to 5 have their own values and 6 falls to the
     * else branch.
     */
    private fun xorMask(position: Int): Int = when (position) {
      0 -> 99
      1 -> 45
      2 -> 111
      3 -> 84
      4 -> 19
      5 -> 61
      else -> 77
    }

    /**
     * Mask for the companion table, with the same layout as xorMask.
     */
    private fun companionXorMask(position: Int): Int = when (position) {
      0 -> 66
      1 -> 83
      2 -> 19
      3 -> 1
      4 -> 107
      5 -> 116
      else -> 23
    }

    /**
     * Lookup used by decrypt to turn the first character's low byte into a shift; inputs 0 to 254
     * have explicit entries and 255 falls to the else branch.
     */
    private fun substitution(value: Int): Int = when (value) {
      0 -> 96
      1 -> 26
      2 -> 119
      3 -> 109
      4 -> 252
      5 -> 193
      6 -> 44
      7 -> 30
      8 -> 166
      9 -> 170
      10 -> 231
      11 -> 161
      12 -> 94
      13 -> 101
      14 -> 78
      15 -> 197
      16 -> 59
      17 -> 116
      18 -> 227
      19 -> 56
      20 -> 81
      21 -> 228
      22 -> 220
      23 -> 175
      24 -> 167
      25 -> 204
      26 -> 146
      27 -> 194
      28 -> 178
      29 -> 159
      30 -> 58
      31 -> 82
      32 -> 248
      33 -> 196
      34 -> 73
      35 -> 7
      36 -> 157
      37 -> 165
      38 -> 163
      39 -> 43
      40 -> 212
      41 -> 121
      42 -> 17
      43 -> 169
      44 -> 184
      45 -> 213
      46 -> 60
      47 -> 41
      48 -> 25
      49 -> 98
      50 -> 221
      51 -> 76
      52 -> 217
      53 -> 122
      54 -> 238
      55 -> 110
      56 -> 129
      57 -> 111
      58 -> 153
      59 -> 15
      60 -> 230
      61 -> 223
      62 -> 19
      63 -> 216
      64 -> 88
      65 -> 240
      66 -> 36
      67 -> 85
      68 -> 139
      69 -> 47
      70 -> 24
      71 -> 226
      72 -> 214
      73 -> 131
      74 -> 249
      75 -> 134
      76 -> 168
      77 -> 191
      78 -> 152
      79 -> 8
      80 -> 232
      81 -> 77
      82 -> 87
      83 -> 245
      84 -> 112
      85 -> 35
      86 -> 72
      87 -> 235
      88 -> 198
      89 -> 33
      90 -> 86
      91 -> 42
      92 -> 254
      93 -> 190
      94 -> 70
      95 -> 90
      96 -> 144
      97 -> 27
      98 -> 124
      99 -> 154
      100 -> 6
      101 -> 49
      102 -> 224
      103 -> 206
      104 -> 118
      105 -> 83
      106 -> 51
      107 -> 54
      108 -> 187
      109 -> 174
      110 -> 126
      111 -> 48
      112 -> 151
      113 -> 162
      114 -> 120
      115 -> 201
      116 -> 115
      117 -> 92
      118 -> 50
      119 -> 40
      120 -> 62
      121 -> 102
      122 -> 13
      123 -> 105
      124 -> 255
      125 -> 89
      126 -> 63
      127 -> 114
      128 -> 136
      129 -> 34
      130 -> 149
      131 -> 130
      132 -> 91
      133 -> 137
      134 -> 237
      135 -> 215
      136 -> 158
      137 -> 93
      138 -> 80
      139 -> 10
      140 -> 233
      141 -> 97
      142 -> 32
      143 -> 107
      144 -> 141
      145 -> 247
      146 -> 2
      147 -> 0
      148 -> 125
      149 -> 172
      150 -> 22
      151 -> 37
      152 -> 242
      153 -> 211
      154 -> 209
      155 -> 9
      156 -> 243
      157 -> 241
      158 -> 53
      159 -> 68
      160 -> 103
      161 -> 104
      162 -> 203
      163 -> 18
      164 -> 185
      165 -> 4
      166 -> 3
      167 -> 95
      168 -> 164
      169 -> 5
      170 -> 74
      171 -> 29
      172 -> 186
      173 -> 55
      174 -> 229
      175 -> 218
      176 -> 12
      177 -> 200
      178 -> 239
      179 -> 20
      180 -> 251
      181 -> 45
      182 -> 150
      183 -> 28
      184 -> 128
      185 -> 66
      186 -> 117
      187 -> 14
      188 -> 207
      189 -> 156
      190 -> 155
      191 -> 108
      192 -> 11
      193 -> 123
      194 -> 1
      195 -> 202
      196 -> 100
      197 -> 177
      198 -> 140
      199 -> 253
      200 -> 210
      201 -> 38
      202 -> 244
      203 -> 142
      204 -> 225
      205 -> 160
      206 -> 179
      207 -> 31
      208 -> 189
      209 -> 23
      210 -> 16
      211 -> 61
      212 -> 188
      213 -> 205
      214 -> 132
      215 -> 67
      216 -> 133
      217 -> 57
      218 -> 71
      219 -> 171
      220 -> 250
      221 -> 99
      222 -> 219
      223 -> 246
      224 -> 39
      225 -> 113
      226 -> 234
      227 -> 147
      228 -> 84
      229 -> 176
      230 -> 127
      231 -> 64
      232 -> 148
      233 -> 208
      234 -> 182
      235 -> 106
      236 -> 195
      237 -> 236
      238 -> 145
      239 -> 222
      240 -> 65
      241 -> 183
      242 -> 135
      243 -> 180
      244 -> 52
      245 -> 46
      246 -> 199
      247 -> 69
      248 -> 75
      249 -> 79
      250 -> 173
      251 -> 21
      252 -> 143
      253 -> 181
      254 -> 192
      else -> 138
    }

    /**
     * Lookup of the same form for the companion table, used only through decryptCompanionString.
     */
    private fun companionSubstitution(value: Int): Int = when (value) {
      0 -> 99
      1 -> 174
      2 -> 246
      3 -> 62
      4 -> 57
      5 -> 32
      6 -> 145
      7 -> 118
      8 -> 61
      9 -> 164
      10 -> 142
      11 -> 241
      12 -> 162
      13 -> 201
      14 -> 115
      15 -> 77
      16 -> 15
      17 -> 111
      18 -> 79
      19 -> 68
      20 -> 50
      21 -> 182
      22 -> 120
      23 -> 133
      24 -> 160
      25 -> 193
      26 -> 96
      27 -> 24
      28 -> 69
      29 -> 109
      30 -> 161
      31 -> 125
      32 -> 178
      33 -> 73
      34 -> 1
      35 -> 29
      36 -> 11
      37 -> 123
      38 -> 4
      39 -> 212
      40 -> 200
      41 -> 207
      42 -> 157
      43 -> 12
      44 -> 40
      45 -> 215
      46 -> 203
      47 -> 216
      48 -> 189
      49 -> 190
      50 -> 214
      51 -> 199
      52 -> 21
      53 -> 188
      54 -> 84
      55 -> 108
      56 -> 205
      57 -> 7
      58 -> 206
      59 -> 196
      60 -> 60
      61 -> 130
      62 -> 38
      63 -> 70
      64 -> 3
      65 -> 0
      66 -> 17
      67 -> 78
      68 -> 55
      69 -> 30
      70 -> 229
      71 -> 58
      72 -> 232
      73 -> 53
      74 -> 67
      75 -> 208
      76 -> 152
      77 -> 2
      78 -> 134
      79 -> 52
      80 -> 18
      81 -> 228
      82 -> 158
      83 -> 180
      84 -> 150
      85 -> 76
      86 -> 93
      87 -> 42
      88 -> 249
      89 -> 44
      90 -> 59
      91 -> 224
      92 -> 181
      93 -> 143
      94 -> 27
      95 -> 147
      96 -> 217
      97 -> 202
      98 -> 6
      99 -> 13
      100 -> 97
      101 -> 222
      102 -> 80
      103 -> 223
      104 -> 176
      105 -> 82
      106 -> 33
      107 -> 194
      108 -> 135
      109 -> 132
      110 -> 126
      111 -> 136
      112 -> 156
      113 -> 54
      114 -> 155
      115 -> 114
      116 -> 242
      117 -> 105
      118 -> 43
      119 -> 81
      120 -> 131
      121 -> 168
      122 -> 16
      123 -> 197
      124 -> 102
      125 -> 66
      126 -> 154
      127 -> 187
      128 -> 85
      129 -> 237
      130 -> 86
      131 -> 117
      132 -> 171
      133 -> 23
      134 -> 186
      135 -> 98
      136 -> 151
      137 -> 169
      138 -> 211
      139 -> 172
      140 -> 221
      141 -> 255
      142 -> 90
      143 -> 240
      144 -> 75
      145 -> 165
      146 -> 101
      147 -> 137
      148 -> 252
      149 -> 163
      150 -> 94
      151 -> 14
      152 -> 148
      153 -> 36
      154 -> 191
      155 -> 37
      156 -> 72
      157 -> 104
      158 -> 226
      159 -> 209
      160 -> 185
      161 -> 210
      162 -> 106
      163 -> 159
      164 -> 245
      165 -> 225
      166 -> 107
      167 -> 138
      168 -> 253
      169 -> 121
      170 -> 250
      171 -> 235
      172 -> 116
      173 -> 110
      174 -> 139
      175 -> 175
      176 -> 128
      177 -> 220
      178 -> 64
      179 -> 184
      180 -> 19
      181 -> 48
      182 -> 39
      183 -> 92
      184 -> 149
      185 -> 63
      186 -> 129
      187 -> 74
      188 -> 195
      189 -> 112
      190 -> 35
      191 -> 20
      192 -> 167
      193 -> 83
      194 -> 88
      195 -> 192
      196 -> 47
      197 -> 166
      198 -> 8
      199 -> 122
      200 -> 103
      201 -> 153
      202 -> 251
      203 -> 173
      204 -> 204
      205 -> 56
      206 -> 127
      207 -> 213
      208 -> 141
      209 -> 100
      210 -> 5
      211 -> 234
      212 -> 9
      213 -> 46
      214 -> 247
      215 -> 49
      216 -> 231
      217 -> 87
      218 -> 51
      219 -> 244
      220 -> 25
      221 -> 113
      222 -> 95
      223 -> 124
      224 -> 45
      225 -> 41
      226 -> 227
      227 -> 248
      228 -> 179
      229 -> 10
      230 -> 144
      231 -> 230
      232 -> 140
      233 -> 198
      234 -> 89
      235 -> 170
      236 -> 71
      237 -> 239
      238 -> 119
      239 -> 28
      240 -> 243
      241 -> 91
      242 -> 183
      243 -> 218
      244 -> 233
      245 -> 22
      246 -> 26
      247 -> 31
      248 -> 254
      249 -> 65
      250 -> 219
      251 -> 238
      252 -> 34
      253 -> 146
      254 -> 236
      else -> 177
    }
  }
}
