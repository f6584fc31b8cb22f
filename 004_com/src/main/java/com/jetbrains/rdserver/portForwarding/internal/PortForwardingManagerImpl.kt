/*
 * Keeps the server's registry of forwarded ports in an observable list and guards each change made
 * to it. Ports are added through createDirectPort or createReversePort. Each asserts the event
 * dispatch thread and the enabled flag, builds a ForwardedPortImpl and lets ForwardedPortValidator
 * reject conflicts before appending; the reverse path also waits for the controlling client to
 * confirm over the protocol model. removePort marks a port invalid before dropping it, and the
 * getPorts variants return filtered snapshots. Log and error texts are built at run time by a
 * companion-object decoder that fills its tables once at class initialisation and caches each
 * result by slot.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.getApplication
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.codeWithMe.model.portForwardingModel
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortAlreadyForwardedException
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rdserver.core.getProtocol
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl
import com.jetbrains.rdserver.unattendedHost.getControllerSessionOrNull

/**
 * Abstract, so concrete subclasses supply the rest of PortForwardingManager; lifetime handling
 * comes from LifetimedService.
 */
abstract class PortForwardingManagerImpl : LifetimedService(), PortForwardingManager {
  /**
   * Decoder state lives here, so it is shared by every instance and filled once, when the class is
   * initialised.
   */
  companion object {
    // Per-position keys applied while unpacking the string segments
    private val SEGMENT_KEYS = intArrayOf(13, 6, 109, 5, 46, 63, 118)

    // Substitution table selected by the first character of an encoded string
    private val SHIFT_TABLE = intArrayOf(
      122, 208, 88, 57, 79, 82, 250, 229, 110, 189,
      251, 160, 80, 179, 154, 242, 227, 89, 78, 188,
      70, 180, 150, 15, 158, 9, 92, 217, 170, 114,
      101, 93, 213, 73, 103, 144, 134, 238, 124, 25,
      94, 196, 140, 44, 224, 59, 37, 133, 231, 186,
      157, 183, 1, 3, 43, 58, 34, 155, 4, 220,
      17, 128, 7, 81, 226, 194, 156, 46, 21, 8,
      123, 223, 115, 71, 84, 112, 69, 164, 120, 190,
      151, 141, 74, 18, 119, 12, 163, 126, 51, 16,
      77, 243, 145, 131, 219, 168, 159, 45, 236, 33,
      234, 247, 240, 165, 6, 72, 167, 218, 210, 53,
      225, 182, 237, 249, 14, 42, 209, 136, 52, 255,
      187, 109, 161, 254, 117, 153, 104, 96, 142, 75,
      91, 0, 222, 48, 2, 27, 125, 61, 216, 76,
      244, 22, 68, 152, 174, 100, 116, 38, 147, 99,
      111, 85, 47, 200, 181, 199, 60, 54, 20, 11,
      113, 221, 90, 65, 191, 193, 176, 98, 64, 202,
      86, 197, 62, 245, 166, 35, 106, 211, 138, 135,
      143, 121, 215, 146, 118, 206, 102, 252, 108, 29,
      50, 31, 40, 97, 30, 41, 55, 184, 214, 32,
      139, 137, 56, 63, 130, 201, 233, 253, 235, 246,
      173, 129, 10, 205, 87, 241, 198, 66, 23, 204,
      148, 13, 19, 107, 203, 132, 39, 228, 127, 172,
      162, 171, 149, 212, 95, 5, 195, 230, 192, 175,
      28, 232, 248, 83, 185, 49, 177, 26, 105, 36,
      178, 239, 24, 169, 207, 67
    )

    /**
     * Filled by unpackSegments and read by decryptString; a slot outside 0..35 throws an index
     * exception.
     */
    private val encodedStrings = arrayOfNulls<String>(36)
    /**
     * Per-slot cache of decryptString results, so each slot is decoded at most once.
     */
    private val decodedStrings = arrayOfNulls<String>(36)

    /**
     * The first call returns the next free slot and the second starts there, so the two batches
     * fill consecutive slots without overlapping.
     */
    init {
      val count = unpackSegments("", 6, 73, 0)
      unpackSegments("", 47, 30, count)
    }

    private val logger = Logger.getInstance(PortForwardingManagerImpl::class.java)

    /**
     * Splits a packed blob into length-prefixed segments, unmasks each one and stores it
     * into [encodedStrings] starting at [start]. Returns the next free slot.
     */
    private fun unpackSegments(blob: String, firstLength: Int, xorKey: Int, start: Int): Int {
      var count = start
      var length = firstLength
      var offset = 0
      while (true) {
        // The first segment's length comes from firstLength, and each later length comes from a
        // prefix character read below.
        val chars = blob.substring(offset, offset + length).toCharArray()
        for (index in chars.indices) {
          // The mask is xorKey combined with SEGMENT_KEYS chosen by position modulo 7, so position
          // 7 reuses the key of position 0.
          chars[index] = (chars[index].code xor (xorKey xor SEGMENT_KEYS[index % 7])).toChar()
        }
        encodedStrings[count++] = String(chars).intern()
        offset += length
        // Reaching the end of the blob ends the loop, and the returned count is one past the last
        // slot written.
        if (offset >= blob.length) {
          return count
        }
        // The character right after a segment gives the next segment's length, and offset++ skips
        // past it.
        length = blob[offset].code
        offset++
      }
    }

    /**
     * Decodes the string at the slot derived from [index] and [key], caching the result.
     */
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // Mixes index and key with a fixed constant and keeps the low 16 bits; each call's
      // arithmetic must land in a filled slot from 0 to 35.
      val slot = (index xor key xor 0x25c3) and 0xffff
      decodedStrings[slot]?.let { return it }
      // The !! throws a NullPointerException if unpackSegments never filled this slot.
      val chars = encodedStrings[slot]!!.toCharArray()
      // The low byte of the first character picks the shift, and that character is then decoded
      // like the rest.
      val shift = SHIFT_TABLE[chars[0].code and 0xff]
      val mixed = seed xor key
      // The even-position key is the low byte of seed xor key minus shift, wrapped back into
      // 0..255 by adding 256.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd-position key is built the same way from the second byte.
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions form two separate streams. After each character, its stream key is
      // rotated right by 3 within 8 bits and xored with the decoded character, so every output
      // depends on all earlier ones in the same stream.
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        }
        else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[slot] = decoded
      return decoded
    }
  }

  /**
   * Starts false, and both create methods fail until it is set to true; as a Property it can be
   * observed.
   */
  val portForwardingEnabled: Property<Boolean> = Property(false)

  /**
   * Only this class changes the list, and forwardedPorts returns this same object under a
   * read-only type.
   */
  private val mutableForwardedPortsList = ViewableList<ForwardedPortImpl>()
  internal val forwardedPorts: IViewableList<ForwardedPortImpl>
    get() = mutableForwardedPortsList

  /**
   * Turns a result into a return value or an exception. For an already-forwarded port it looks up
   * the conflicting entry with the frontend filter for per-client reversed configs and the backend
   * filter otherwise; single() throws unless exactly one entry matches.
   */
  @Deprecated("Please use tryCreatePort() method instead.")
  protected fun createPort(port: Int,
                           labels: Set<String>,
                           type: PortConfiguration,
                           ownerInfo: PortPresentation): ForwardedPort {
    // Any result other than the two handled here is cast to Error and raised through error as an
    // IllegalStateException.
    return when (val result = createDirectPort(port, type, ownerInfo, labels)) {
      is PortForwardingResult.Success -> result.port
      is PortForwardingResult.PortAlreadyForwarded -> {
        val isPerClientReversedPort = type.isPerClientReversedForwardedPort()
        val filteredForwardedPort = if (isPerClientReversedPort) {
          with(ForwardedPortsFilter) { forwardedPorts.filterFrontendForwardedPorts(port) }.single()
        }
        else {
          with(ForwardedPortsFilter) { forwardedPorts.filterBackendForwardedPorts(port) }.single()
        }
        throw PortAlreadyForwardedException(result.message, filteredForwardedPort)
      }
      else -> error((result as PortForwardingResult.Error).message)
    }
  }

  protected fun createDirectPort(
    port: Int,
    type: PortConfiguration,
    ownerInfo: PortPresentation,
    labels: Set<String> = emptySet()
  ): PortForwardingResult {
    // The Long literal is truncated to its low 32 bits.
    val key = 110626358070582L.toInt()
    // Throws when called off the event dispatch thread.
    ThreadingAssertions.assertEventDispatchThread()

    // Throws IllegalArgumentException while forwarding is disabled.
    assertPortForwardingEnabled()

    val portForwarding = ForwardedPortImpl.create(port, labels, type, ownerInfo)
    // The validator gets a snapshot of the current ports. A non-null result is a rejection and is
    // returned unchanged, with nothing added; null means accepted.
    return ForwardedPortValidator
      .validatePort(forwardedPorts.toList(), portForwarding)
      ?: run {
        val portConfigurationName = portForwarding.configuration.javaClass.simpleName
        // getMoniker throws for configurations other than TcpForwarding and UrlExposure, and it
        // runs before the add, so nothing is stored in that case.
        val moniker = getMoniker(type)
        logger.info(decryptString(885377850 + 56760, 885377850 + 61269, key) + port +
                    decryptString(885377850 + 56771, -885377850 - 49480, key) + portConfigurationName +
                    decryptString(885377850 + 56770, -885377850 - 47336, key) + moniker +
                    decryptString(885377850 + 56773, 885508920 - 57564, key) + labels)
        // Adding fires the list's observers.
        mutableForwardedPortsList.add(portForwarding)
        logger.info(decryptString(885377850 + 56772, -885377850 - 62333, key) + port)
        return PortForwardingResult.Success(portForwarding)
      }
  }

  /**
   * Same checks as createDirectPort, but the port is stored only after the controlling client
   * approves it.
   */
  protected suspend fun createReversePort(
    port: Int,
    type: PortConfiguration,
    ownerInfo: PortPresentation,
    labels: Set<String> = emptySet(),
  ): PortForwardingResult {
    val key = 56907241932168L.toInt()
    ThreadingAssertions.assertEventDispatchThread()

    assertPortForwardingEnabled()

    val portForwarding = ForwardedPortImpl.create(port, labels, type, ownerInfo)
    return ForwardedPortValidator
      .validatePort(forwardedPorts.toList(), portForwarding)
      ?: run {
        // A refusal returns DeclinedByUsers and leaves the list unchanged.
        if (!isForwardingConfirmed(port)) {
          return PortForwardingResult.DeclinedByUsers(port)
        }
        mutableForwardedPortsList.add(portForwarding)
        logger.info(decryptString(-1074774000 + 41014, -1074774000 + 33174, key) + port)
        return PortForwardingResult.Success(portForwarding)
      }
  }

  override fun isPortForwardingEnabled(): Boolean = portForwardingEnabled.value

  @RequiresEdt
  override fun removePort(port: ForwardedPort): Boolean {
    val key = 34680030317819L.toInt()
    // Logged before the membership check, so attempts on unknown ports are logged as well.
    logger.info(decryptString(-1830654690 + 64523, -1830654690 + 55351, key) + port.targetPortNumber)
    // A port that is not in the list returns false, with a message only when debug logging is on.
    return if (!mutableForwardedPortsList.contains(port)) {
      if (logger.isDebugEnabled) {
        logger.debug(decryptString(-1830654690 + 64524, -1830654690 + 65532, key) + port.targetPortNumber +
                     decryptString(-1830654690 + 64525, -1830654690 + 61786, key), null)
      }
      false
    }
    else {
      (port as ForwardedPortImpl).setValid(false)
      // The port is marked invalid before removal so holders of the reference see that it is gone;
      // the cast holds because the list stores only ForwardedPortImpl, and the result is that of
      // remove.
      mutableForwardedPortsList.remove(port)
    }
  }

  @RequiresEdt
  override fun getPorts(label: String): List<ForwardedPort> {
    // Builds a new list of ports whose labels contain the given label.
    return mutableForwardedPortsList.filter { label in it.labels }
  }

  @RequiresEdt
  override fun getPorts(): List<ForwardedPort> {
    // Returns a copy, so later changes to the registry do not show through.
    return mutableForwardedPortsList.toList()
  }

  @RequiresEdt
  @Deprecated(
    "Please use getPorts() method instead or consider using methods from one of the dedicated interfaces: " +
    "[GlobalPortForwardingManager] or [PerClientPortForwardingManager].")
  override fun getPorts(hostPortNumber: Int): List<ForwardedPort> {
    // Only DIRECT ports whose target number matches are returned.
    return with(ForwardedPortsFilter) { forwardedPorts.filterForwardedPortsByTargetPortNumber(PortDirectionType.DIRECT, hostPortNumber) }
  }

  private fun assertPortForwardingEnabled() {
    val key = 17119853364493L.toInt()
    // Throws IllegalArgumentException while portForwardingEnabled is false.
    require(isPortForwardingEnabled()) { decryptString(113768760 - 39005, -113768760 + 49785, key) }
  }

  /**
   * Gives TcpForwarding's type as text and UrlExposure's URL; any other configuration throws
   * IllegalStateException.
   */
  private fun getMoniker(type: PortConfiguration): String {
    val key = 13835691622256L.toInt()
    return when (type) {
      is PortConfiguration.TcpForwarding -> type.type.toString()
      is PortConfiguration.UrlExposure -> type.exposedUrl
      else -> error(decryptString(1601937540 + 14881, 1601937540 + 17821, key) + type.javaClass)
    }
  }

  /**
   * Checks is there any already forwarded port with a given port number.
   * @param isPerClientSession specifies whether it is performed for a per-client session
   *   or not.
   * @throws PortAlreadyForwardedException is thrown if port already forwarded
   * @throws IllegalStateException is thrown if port is outside [PortForwardingConfiguration.validPortsRange]
   * @throws IllegalStateException is thrown if an unknown port configuration is provided for the check
   */
  private fun checkPort(port: ForwardedPort, isPerClientSession: Boolean) {
    val key = 9932325269914L.toInt()
    val portRange = PortForwardingConfiguration.validPortsRange
    // The range check comes first, so an out-of-range number fails before any duplicate check.
    check(port.targetPortNumber in portRange) {
      decryptString(-1934068920 - 24314, 1934068920 + 27260, key) + port.targetPortNumber +
      decryptString(-1934068920 - 24327, -1934068920 - 10682, key)
    }
    val portConfiguration = port.configuration
    // Global configurations are checked for duplicates only outside per-client sessions. Both
    // per-client TCP kinds also check the preferred number, but only inside one. Exposed ports are
    // skipped, and any other combination reaches error.
    if (portConfiguration.isGlobalForwardedPort() && !isPerClientSession) {
      assertPortNotForwarded(port.targetPortNumber)
    }
    else if (portConfiguration is PerClientTcpForwardingConfigurationImpl && isPerClientSession) {
      assertPortNumber(portConfiguration.attributes.preferredPortNumber)
      assertPortNotForwarded(port.targetPortNumber)
    }
    else if (portConfiguration is PerClientTcpReversedForwardingConfigurationImpl && isPerClientSession) {
      assertPortNumber(portConfiguration.attributes.preferredPortNumber)
      assertPortNotForwarded(port.targetPortNumber)
    }
    else if (portConfiguration.isExposedPort()) {
      // do nothing
    }
    else {
      error(decryptString(-1934068920 - 24328, -1934068920 + 1381, key) + portConfiguration.javaClass.name)
    }
  }

  private fun assertPortNumber(portNumber: Int) {
    val key = 6406434943232L.toInt()
    check(portNumber in PortForwardingConfiguration.validPortsRange) {
      decryptString(-1656331590 + 61983, -1656331590 + 49347, key) + portNumber
    }
  }

  /**
   * Same test as assertPortNumber, but the message includes the valid range.
   */
  private fun assertPortNumberInRange(portNumber: Int) {
    val key = 74107818612015L.toInt()
    val portRange = PortForwardingConfiguration.validPortsRange
    check(portNumber in portRange) {
      decryptString(-1842057780 - 15573, -1842057780 - 14525, key) + portRange +
      decryptString(-1842057780 - 15580, 1842057780 + 2440, key) + portNumber
    }
  }

  private fun assertPortNotForwarded(portNumber: Int) {
    val key = 104949805149382L.toInt()
    // Only backend-side ports count as conflicts here, and the first match is attached to the
    // exception.
    val alreadyForwardedPorts = with(ForwardedPortsFilter) { forwardedPorts.filterBackendForwardedPorts(portNumber) }

    if (alreadyForwardedPorts.isNotEmpty()) {
      throw PortAlreadyForwardedException(
        decryptString(-2015725530 + 20722, -2015725530 + 17328, key) + portNumber +
        decryptString(-2015725530 + 20725, 2015725530 - 23061, key),
        alreadyForwardedPorts.first())
    }
  }

  private suspend fun isForwardingConfirmed(portNumber: Int): Boolean {
    val key = 22700708114054L.toInt()
    // Without a controller session, this throws IllegalStateException naming the port.
    val clientAppSession: ClientAppSession = getControllerSessionOrNull(getApplication())
                           ?: error(decryptString(1805882460 + 63230, 1805882460 + 62550, key) + portNumber)

    val portForwardingModel = getProtocol(clientAppSession).portForwardingModel
    // Suspends until the client answers the confirmation request with a Boolean, which is logged
    // and returned.
    val isForwardingConfirmed = portForwardingModel.askReverseForwardingConfirmation.startSuspending(portNumber)
    logger.info(decryptString(1805882460 + 63241, 1806013530 - 45365, key) + portNumber +
                decryptString(1805882460 + 63240, -1806013530 + 64901, key) + isForwardingConfirmed)
    return isForwardingConfirmed
  }
}
