/*
 * Keeps a port forwarding tab's rows in step with per-client port events. Each listener callback
 * ignores non-user TCP ports and finds the matching row through one lookup. That lookup picks the
 * reverse, exposed or direct list from the port's configuration. The callback then adds or removes
 * the row, or updates one of its properties. A companion holds an encoded string table that
 * supplies the log messages and is decoded lazily into a cache.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PerClientPortListener
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.portForwarding.utils.ForwardedPortUtil
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardPortUiDataFactory
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedPortUiData
import javax.swing.Icon

/**
 * Holds only the lifetime given to each newly created row and the shared tab state that every
 * callback reads or mutates.
 */
class PortForwardingTabStateUpdater(private val lifetime: Lifetime,
                                    private val state: PortForwardingTabState) : PerClientPortListener {
  companion object {
    // Per-position salt applied while unpacking the string table
    private val STRING_SALT = intArrayOf(50, 5, 6, 47, 58, 8, 9)

    // Shift chosen by the first char of an encrypted string
    private val CHAR_SHIFTS = intArrayOf(
      229, 27, 144, 138, 196, 200, 143, 194, 187, 247,
      226, 127, 112, 120, 159, 173, 219, 58, 89, 238,
      3, 193, 114, 180, 9, 217, 183, 192, 164, 76,
      74, 176, 43, 105, 54, 93, 197, 48, 166, 2,
      111, 170, 53, 246, 40, 17, 255, 202, 122, 79,
      14, 41, 140, 86, 201, 124, 20, 212, 179, 128,
      171, 21, 208, 117, 107, 78, 244, 115, 227, 102,
      83, 108, 19, 139, 241, 210, 38, 57, 177, 167,
      190, 162, 65, 18, 7, 95, 88, 146, 184, 68,
      220, 62, 42, 141, 198, 26, 132, 213, 51, 222,
      156, 119, 71, 69, 31, 182, 1, 236, 60, 121,
      243, 82, 178, 12, 230, 100, 209, 142, 37, 72,
      66, 92, 155, 101, 103, 81, 23, 5, 13, 116,
      214, 106, 28, 169, 77, 50, 29, 207, 94, 195,
      158, 24, 61, 233, 110, 99, 153, 73, 221, 254,
      98, 45, 154, 4, 251, 161, 6, 80, 223, 148,
      46, 185, 228, 113, 134, 55, 191, 232, 33, 49,
      129, 237, 231, 84, 59, 44, 151, 130, 75, 25,
      109, 203, 172, 8, 248, 145, 16, 10, 245, 64,
      56, 22, 36, 250, 118, 188, 104, 165, 163, 96,
      126, 218, 52, 30, 252, 125, 249, 67, 150, 35,
      199, 235, 147, 123, 87, 205, 240, 34, 189, 85,
      131, 211, 0, 97, 175, 137, 239, 11, 216, 157,
      91, 224, 242, 204, 39, 70, 47, 181, 215, 225,
      15, 63, 234, 186, 253, 136, 174, 160, 133, 135,
      149, 168, 32, 206, 152, 90
    )

    private val encryptedStrings: Array<String?> = unpackStrings()
    /**
     * Cache parallel to encryptedStrings by index; both have 13 slots, so decrypt works only for
     * indices 0 to 12.
     */
    private val decryptedStrings = arrayOfNulls<String>(13)

    private val LOG = Logger.getInstance(PortForwardingTabStateUpdater.Companion::class.java)

    private fun unpackStrings(): Array<String?> {
      // Two segments fill one table, and the second starts at the slot count returned by the
      // first, so the entries stay contiguous.
      val strings = arrayOfNulls<String>(13)
      val count = unpackSegment("", 8, 34, strings, 0)
      unpackSegment("", 13, 101, strings, count)
      return strings
    }

    // Each chunk after the first in a segment is preceded by a char holding its length
    private fun unpackSegment(data: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var offset = 0
      while (true) {
        val chars = data.substring(offset, offset + length).toCharArray()
        for (i in chars.indices) {
          // Combines the segment key with the salt at position i mod 7, so the same char decodes
          // differently at different positions within a chunk.
          chars[i] = (chars[i].code xor (key xor STRING_SALT[i % 7])).toChar()
        }
        into[count++] = String(chars).intern()
        offset += length
        if (offset >= data.length) return count
        // The char right after a chunk is read as the next chunk's length and then skipped; the
        // loop ends once offset reaches the end of data.
        length = data[offset].code
        offset++
      }
    }

    // Decodes an entry of the string table on first use and caches it
    private fun decrypt(id: Int, keyBits: Int, seed: Int): String {
      // id and seed together pick the table slot, while keyBits and seed together give the two
      // starting key bytes.
      val index = (id xor seed xor 0x2eb) and 0xffff
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The low byte of the first encoded char selects a shift from CHAR_SHIFTS, which is
      // subtracted from both key bytes.
      val shift = CHAR_SHIFTS[chars[0].code and 0xff]
      val mixed = keyBits xor seed
      var evenKey = (mixed and 0xff) - shift
      // The subtraction wraps modulo 256: for example, a low byte of 10 with a shift of 20 gives
      // -10, which is corrected to 246.
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        // Even and odd positions use separate key streams, seeded from the low and the second byte
        // of mixed.
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // The next key is the old key rotated right by 3 within a byte, XORed with the char just
          // decoded; e.g. key 8 rotates to 1, and XOR with 'A' (65) gives 64.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val result = String(chars).intern()
      // Later calls for the same index return this cached string without decoding again.
      decryptedStrings[index] = result
      return result
    }
  }

  override fun portAdded(session: ClientAppSession, port: ForwardedPort) {
    // Every callback begins with this check, so ports that ForwardedPortUtil classes as non-user
    // TCP ports never reach the tab.
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    // No rows are added while the tab state is saving, and a port that already has a row is not
    // added twice.
    if (!state.isSaving) {
      val portUiData = findForwardedPortUiDataForPort(port)
      if (portUiData == null) {
        val forwardPortUiData = ForwardPortUiDataFactory.createUiDataFromForwardedPort(lifetime, port)
        state.addForwardedPort(forwardPortUiData)
      }
    }
  }

  override fun portRemoved(session: ClientAppSession, port: ForwardedPort) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return

    val portUiData = findForwardedPortUiDataForPort(port)
    if (portUiData == null) {
      // A removal for a port that has no row is only logged, and the state is left untouched.
      LOG.info(decrypt(-1387095577, -1387096092, -1387095286))
      return
    }

    state.removeForwardedPort(portUiData)
  }

  override fun nameChanged(session: ClientAppSession, port: ForwardedPort, oldName: String?, newName: String?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    val portUiData = findForwardedPortUiDataForPort(port) ?: return
    // A null name clears the field to an empty string, and a row without a name property is left
    // unchanged.
    portUiData.nameProperty?.set(newName ?: "")
  }

  override fun descriptionChanged(session: ClientAppSession, port: ForwardedPort, oldDescription: String?, newDescription: String?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    val portUiData = findForwardedPortUiDataForPort(port) ?: return
    portUiData.descriptionProperty?.set(newDescription ?: "")
  }

  override fun iconChanged(session: ClientAppSession, port: ForwardedPort, oldIcon: Icon?, newIcon: Icon?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    // A null new icon keeps the current icon instead of clearing it.
    newIcon ?: return
    val portUiData = findForwardedPortUiDataForPort(port) ?: return
    portUiData.statusProperty?.icon?.set(newIcon)
  }

  override fun tooltipChanged(session: ClientAppSession, port: ForwardedPort, oldTooltip: String?, newTooltip: String?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    val portUiData = findForwardedPortUiDataForPort(port) ?: return
    portUiData.tooltipProperty.set(newTooltip ?: "")
  }

  override fun becameReadOnly(session: ClientAppSession, port: ForwardedPort, reason: String?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return

    val portUiData = findForwardedPortUiDataForPort(port)
    if (portUiData == null) {
      LOG.info(decrypt(1502661606, 1502656702, 1502660874))
      return
    }
    // The reason replaces any earlier tooltip, and a null reason leaves an empty tooltip.
    portUiData.isReadOnlyProperty.set(true)
    portUiData.tooltipProperty.set(reason ?: "")
  }

  override fun exposedUrlChanged(session: ClientAppSession, port: ForwardedPort, newUrl: String) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    val portUiData = findForwardedPortUiDataForPort(port) ?: return
    // The new URL is written into the row's local port value.
    portUiData.localPortValueProperty?.set(newUrl)
  }

  override fun stateChanged(session: ClientAppSession, port: ForwardedPort, newState: ServerSocketPortState) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return

    val portUiData = findForwardedPortUiDataForPort(port)
    // Unlike removal and read-only events, a missing row here is ignored without logging.
    portUiData?.updateStateDependentData(newState)
  }

  private fun findForwardedPortUiDataForPort(port: ForwardedPort): ForwardedPortUiData? {
    fun isLocalPortEquals(it: ForwardedPortUiData): Boolean {
      return it.forwardedPortProperty.value?.targetPortNumber == port.targetPortNumber
    }

    fun isRemotePortEquals(it: ForwardedPortUiData): Boolean {
      return it.remotePortValueProperty.value.toIntOrNull() == port.targetPortNumber
    }

    val perClientReversedForwardedPort = port.configuration.isPerClientReversedForwardedPort()
    // A per-client reversed configuration is checked before the exposed check, and any other
    // configuration falls back to the direct list.
    val portsList: List<ForwardedPortUiData> = if (perClientReversedForwardedPort) {
      state.reverseForwardPorts
    }
    else {
      if (port.configuration.isExposedPort()) state.exposedPorts
      else state.directForwardPorts
    }
    // The first match wins. A row matches by the target port of its bound forwarded port, or by
    // its remote port text parsed as an int, so text "8080" matches target 8080.
    val res = portsList.find { (isLocalPortEquals(it) || isRemotePortEquals(it)) }
    val portName = res?.name
    val forwardedPort = res?.forwardedPortProperty?.value
    // Logs every lookup; when nothing matched, both the name and the port print as null.
    LOG.info(decrypt(-68512712, -68486686, -68512039) + portName + decrypt(-68512711, 68507049, -68512039) + forwardedPort)
    return res
  }
}
