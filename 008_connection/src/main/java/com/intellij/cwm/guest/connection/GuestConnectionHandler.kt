/*
 * Reacts to guest connection state changes by turning declined and terminated states into a dialog
 * for the user and then finishing the connection. A declined state is mapped to a terminated state
 * with a connection code and message and handed to updateConnectionState. A terminated state moves
 * to the EDT, under any modality, and picks a dialog by its connection code; the dialog's close
 * callback calls finishConnection with the exit code. Message keys and error texts come from a
 * private object that decodes packed table entries on demand and caches them.
 */
package com.intellij.cwm.guest.connection

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.ui.Messages
import com.intellij.platform.split.connection.ConnectionDeclineReason
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.thinclient.connection.ConnectionCode
import com.jetbrains.thinclient.connection.decline.DeclineReasonMessage
import com.jetbrains.thinclient.connection.handler.ConnectionStateHandler
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GuestConnectionHandler(scope: CoroutineScope) : ConnectionStateHandler(scope) {
  /**
   * Built once, when the handler is constructed, from a decoded prefix plus the id of the client
   * session that is current at that moment.
   */
  private val clientId = StringCipher.decode(-165376506, 165373637, -165356689) +
                         ClientSessionsUtil.getCurrentSession(application).clientId.value

  /**
   * Also used as the start of the error text thrown for an unexpected connection code.
   */
  override val clientId2: String get() = clientId

  /**
   * Only Declined and Terminated states lead to any action; every other state is ignored.
   */
  override suspend fun onConnectionStateChanged(state: ConnectionStateKind) {
    when (state) {
      is ConnectionStateKind.Declined -> updateConnectionState(state.toTerminatedState())
      is ConnectionStateKind.Terminated -> onSessionTerminated(state.exitCode, state.message)
      else -> {}
    }
  }

  override suspend fun onSessionTerminated(exitCode: Int, message: String?) {
    // The dialog code asserts that it runs on the EDT, so this switch is required;
    // ModalityState.any() lets it run even while a modal dialog is open.
    withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      // finishConnection is the close callback, so the connection finishes only when a dialog is
      // closed, or at once for codes that show no dialog.
      showConnectionStatusDialog(connectionCodeOf(exitCode), message) { finishConnection(exitCode) }
    }
  }

  private fun showConnectionStatusDialog(connectionCode: ConnectionCode, message: String?, onClose: (() -> Unit)? = null) {
    // Throws if called off the EDT.
    ThreadingAssertions.assertEventDispatchThread()
    when (connectionCode) {
      // These two codes show nothing and never call onClose, so finishConnection is not reached
      // for them.
      ConnectionCode.CONNECTION_ESTABLISHED -> { }
      ConnectionCode.CLOSE_CONNECTION -> { }
      // A host stop and a timeout show no dialog and close at once.
      ConnectionCode.SESSION_STOPPED_BY_HOST -> onClose?.invoke()
      ConnectionCode.CONNECTION_TIMEOUT -> onClose?.invoke()
      ConnectionCode.GUEST_LIMIT_REACHED -> GuestNotifications.showGuestLimitReachedDialog(onClose = onClose)
      ConnectionCode.PERMISSION_FAILED -> {
        // The error dialog is modal, so onClose runs only after the user dismisses it.
        Messages.showErrorDialog(PlatformFrontendSplitBundle.message(StringCipher.decode(-1628190174, 1628194045, -1628201143)),
                                 PlatformFrontendSplitBundle.message(StringCipher.decode(-1628190171, 1628200674, -1628201143)))
        onClose?.invoke()
      }
      ConnectionCode.NO_RETRIES_LEFT -> GuestNotifications.showNoRetriesLeftDialog(onClose = onClose)
      ConnectionCode.SESSION_NOT_FOUND -> {
        // For this code the message carries the host id; a null message throws here, before any
        // dialog is shown or onClose is called.
        val hostId = requireNotNull(message) { StringCipher.decode(-1628190172, -1628208193, -1628201143) }
        GuestNotifications.showSessionNotFoundDialog(hostId, onClose)
      }
      // Both codes share the declined dialog, and the message passed to it may be null.
      ConnectionCode.CONNECTION_DECLINED, ConnectionCode.OTHER_CONTROLLER_LAUNCHED -> GuestNotifications.showCwmConnectionDeclinedDialog(message, onClose = onClose)
      ConnectionCode.FREE_SESSION_ENDED -> GuestNotifications.showFreeSessionEndedDialog(onClose = onClose)
      ConnectionCode.HOST_KICK -> GuestNotifications.showKickedByHostDialog(onClose = onClose)
      ConnectionCode.SESSION_ENDED_BY_HOST -> GuestNotifications.showSessionEndedByHostDialog(message, onClose = onClose)
      ConnectionCode.HOST_EXIT -> GuestNotifications.showCwmHostExitingDialog(message, onClose = onClose)
      ConnectionCode.NO_REASON_ERROR, ConnectionCode.FORCE_CLOSED_BY_DAEMON -> {
        // Falls back to a bundle text when no message came with the state.
        val msg = message ?: CodeWithMeCommonBundle.message(StringCipher.decode(-1628190169, 1628196871, -1628201143))
        GuestNotifications.showCwmErrorDialog(msg, onClose = onClose)
      }
      else -> error(clientId2 + StringCipher.decode(-1628190170, -1628197562, -1628201143) + connectionCode)
    }
  }

  /**
   * Each of four decline reasons maps to a connection code plus the text of its
   * DeclineReasonMessage; any other reason throws.
   */
  private fun ConnectionStateKind.Declined.toTerminatedState(): ConnectionStateKind.Terminated {
    val (code, message) = when (reason) {
      ConnectionDeclineReason.UserDeclined -> ConnectionCode.CONNECTION_DECLINED to DeclineReasonMessage(ConnectionDeclineReason.UserDeclined).text()
      ConnectionDeclineReason.GuestLimitReached -> ConnectionCode.GUEST_LIMIT_REACHED to DeclineReasonMessage(ConnectionDeclineReason.GuestLimitReached).text()
      ConnectionDeclineReason.OtherControllerLaunched -> ConnectionCode.OTHER_CONTROLLER_LAUNCHED to DeclineReasonMessage(ConnectionDeclineReason.OtherControllerLaunched).text()
      ConnectionDeclineReason.HostExit -> ConnectionCode.HOST_EXIT to DeclineReasonMessage(ConnectionDeclineReason.HostExit).text()
      else -> error(StringCipher.decode(931141729, -931139019, 931155201) + reason)
    }
    // The code is turned into an exit code so the result has the same shape as any other
    // Terminated state.
    return ConnectionStateKind.Terminated(code.toExitCode(), message)
  }
}

/**
 * Holds a nine-slot table of masked strings, filled when the object initializes, and decodes
 * single entries lazily.
 */
private object StringCipher {
  /**
   * Both arrays have a fixed size of nine, so every index used by unpack and decode must stay
   * within 0..8.
   */
  private val encodedStrings: Array<String?> = arrayOfNulls(9)
  private val decodedStrings: Array<String?> = arrayOfNulls(9)

  init {
    val count = unpack("", '\u0002'.code, 126, 0)
    // The second call starts at the count returned by the first, so entries from both packed
    // strings fill one contiguous range of the table.
    unpack("", '\u001e'.code, 57, count)
  }

  // Splits a length-prefixed packed string into table entries and removes their position-based XOR mask.
  private fun unpack(packed: String, firstLength: Int, key: Int, start: Int): Int {
    // The first segment's length comes from firstLength; after that, the character following each
    // segment holds the length of the next one.
    var count = start
    var length = firstLength
    var pos = 0
    while (true) {
      val chars = packed.substring(pos, pos + length).toCharArray()
      var j = 0
      do {
        // The mask is key xor positionKey(j % 7), so it repeats every seven characters; for
        // example, with key 126 at j = 8, positionKey(1) is 57 and the mask is 126 xor 57 = 71.
        chars[j] = (chars[j].code xor (key xor positionKey(j % 7))).toChar()
        j++
      }
      while (j < chars.size)
      encodedStrings[count++] = String(chars).intern()
      pos += length
      // Stops once the read position reaches the end of the packed string and returns the next
      // free slot.
      if (pos >= packed.length) return count
      length = packed[pos].code
      pos++
    }
  }

  /**
   * Called only with j % 7, so position 6 is the only input that reaches the else branch.
   */
  private fun positionKey(position: Int): Int = when (position) {
    0 -> 31
    1 -> 57
    2 -> 65
    3 -> 1
    4 -> 58
    5 -> 126
    else -> 6
  }

  // Decodes the table entry selected by id and key, using seed for the rolling XOR keys; results are cached.
  fun decode(id: Int, seed: Int, key: Int): String {
    // Only the low 16 bits of id xor key xor 0x5568 are kept, and the result must land in 0..8.
    val index = 0xFFFF and (id xor key xor 0x5568)
    // Each entry is decoded at most once per index; later calls return the cached string.
    if (decodedStrings[index] == null) {
      val charArray = encodedStrings[index]!!.toCharArray()
      // The low byte of the entry's first character picks a shift from the table, and that shift
      // is subtracted from both rolling keys.
      val shift = table[charArray[0].code and 0xFF]
      val mixed = seed xor key
      // The even key comes from the low byte of seed xor key and the odd key from its second byte;
      // each wraps into 0..255, so a byte of 0x10 with a shift of 0x20 gives 16 - 32 + 256 = 240.
      var evenKey = (mixed and 0xFF) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xFFFF) ushr 8) - shift
      if (oddKey < 0) oddKey += 256

      for (i in charArray.indices) {
        val c = charArray[i]
        if (i % 2 == 0) {
          charArray[i] = (c.code xor evenKey).toChar()
          // The key is rotated right by three bits within a byte and then XORed with the
          // just-decoded character, so each character depends on the earlier ones at the same
          // parity; key 0x01 rotates to 0x20.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor charArray[i].code) and 0xFF
        }
        else {
          charArray[i] = (c.code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor charArray[i].code) and 0xFF
        }
      }
      decodedStrings[index] = String(charArray).intern()
    }
    return decodedStrings[index]!!
  }

  /**
   * Indexed by a full byte, so it needs all 256 entries.
   */
  private val table = intArrayOf(
    0x0F, 0xB6, 0x72, 0x0B, 0x4D, 0x14, 0x22, 0x65, 0x15, 0x4C,       // 0x0000 - 0x0009
    0x37, 0x88, 0x5A, 0x11, 0x96, 0x03, 0x40, 0xA4, 0x94, 0x9C,       // 0x000A - 0x0013
    0x45, 0xF6, 0xCF, 0x23, 0xF9, 0x2A, 0xF7, 0xFD, 0xC7, 0x0E,       // 0x0014 - 0x001D
    0x34, 0x21, 0x48, 0x54, 0x33, 0x38, 0x17, 0xA7, 0xF5, 0xEB,       // 0x001E - 0x0027
    0xF0, 0xE6, 0x61, 0x92, 0xCB, 0x30, 0xED, 0x80, 0x6E, 0xC5,       // 0x0028 - 0x0031
    0x4A, 0xFC, 0x76, 0xBA, 0x7E, 0x0C, 0xE9, 0xEF, 0xE2, 0x81,       // 0x0032 - 0x003B
    0x6F, 0xF2, 0xBC, 0xCA, 0x6B, 0x52, 0x58, 0x19, 0x93, 0xAE,       // 0x003C - 0x0045
    0xC8, 0x01, 0x75, 0x3F, 0xF8, 0xA3, 0x5E, 0x95, 0xB9, 0x46,       // 0x0046 - 0x004F
    0xBF, 0xF1, 0xB3, 0x18, 0x7D, 0x1D, 0x06, 0x71, 0xE1, 0xDC,       // 0x0050 - 0x0059
    0xC0, 0x70, 0x6C, 0x64, 0xDA, 0x8E, 0xE0, 0x3C, 0x60, 0xD8,       // 0x005A - 0x0063
    0x6D, 0x8B, 0xA9, 0xD5, 0xAA, 0xD6, 0xB4, 0x28, 0xD4, 0x49,       // 0x0064 - 0x006D
    0x9F, 0x4B, 0x25, 0x05, 0x77, 0x98, 0x66, 0xA0, 0xCC, 0xE7,       // 0x006E - 0x0077
    0x50, 0x24, 0x5D, 0x29, 0xC6, 0xD3, 0xB1, 0xC9, 0xFB, 0x31,       // 0x0078 - 0x0081
    0xB2, 0x79, 0xD2, 0x84, 0xE4, 0x3B, 0x2E, 0xD1, 0xFE, 0xA2,       // 0x0082 - 0x008B
    0xA8, 0xD7, 0x62, 0xEE, 0xCD, 0xDD, 0xB0, 0xB7, 0x82, 0xAB,       // 0x008C - 0x0095
    0x12, 0x32, 0x2B, 0xE3, 0x47, 0x2C, 0x43, 0xE8, 0x8F, 0x1B,       // 0x0096 - 0x009F
    0x7C, 0x68, 0x1A, 0xC3, 0x9B, 0x7A, 0x36, 0xBD, 0x4F, 0x2F,       // 0x00A0 - 0x00A9
    0x44, 0x99, 0x8D, 0x2D, 0x86, 0xDF, 0xC1, 0x4E, 0x9A, 0x09,       // 0x00AA - 0x00B3
    0x51, 0x56, 0x74, 0xA5, 0xAD, 0xC4, 0xE5, 0x3E, 0x7F, 0x63,       // 0x00B4 - 0x00BD
    0x08, 0x0A, 0xAF, 0x67, 0x0D, 0x1F, 0x9E, 0xEC, 0x10, 0x8C,       // 0x00BE - 0x00C7
    0x3D, 0x42, 0x02, 0x16, 0x69, 0xB5, 0x6A, 0x7B, 0x53, 0xB8,       // 0x00C8 - 0x00D1
    0x27, 0x85, 0xFF, 0xDB, 0x89, 0xA6, 0x97, 0xA1, 0x5B, 0xF4,       // 0x00D2 - 0x00DB
    0xD9, 0xD0, 0xBB, 0x39, 0xF3, 0xBE, 0xC2, 0x3A, 0x04, 0x5F,       // 0x00DC - 0x00E5
    0x8A, 0x41, 0x13, 0x1E, 0xCE, 0xFA, 0x83, 0x78, 0x91, 0x73,       // 0x00E6 - 0x00EF
    0x07, 0x9D, 0x87, 0xEA, 0xAC, 0x1C, 0x55, 0x59, 0x5C, 0x26,       // 0x00F0 - 0x00F9
    0x00, 0xDE, 0x90, 0x20, 0x57, 0x35                                // 0x00FA - 0x00FF
  )
}
