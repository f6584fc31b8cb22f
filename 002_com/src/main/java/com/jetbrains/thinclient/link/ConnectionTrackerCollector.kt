/*
 * Handles each connection request that a flow delivers. A disconnect request stops the tracked
 * connection job. A new-connection request either starts a connection and launches a tracker
 * coroutine for it, or, if a tracked job is still active, points that job at the new link through
 * its URL flow. The caller shares two Ref holders with this class, the current ConnectionProcess
 * and the last link URI, and each emit reads and rewrites them. Log text comes from a string table
 * in the companion, which is unpacked once and then decoded per index on demand, with each result
 * cached.
 */
package com.jetbrains.thinclient.link

import com.intellij.platform.split.connection.state.ConnectionStateHolder
import com.jetbrains.thinclient.reconnect.ConnectionFlows
import com.jetbrains.thinclient.reconnect.ConnectionInfo
import com.jetbrains.thinclient.reconnect.client.session.SessionProvider
import com.jetbrains.thinclient.connection.ConnectedResult
import com.jetbrains.thinclient.reconnect.connection.ConnectionResult
import com.jetbrains.thinclient.connection.FailedResult
import com.jetbrains.thinclient.connection.ThinClientConnection
import com.jetbrains.thinclient.connection.VersionMismatchResult
import java.net.URI
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * A class to collect incoming [ConnectionRequest] objects and manage connections.
 *
 * @param lastConnection a reference to the currently active connection process and URL flow
 * @param lastLink a reference to the last known link URI
 * @param connectionLoop the connection loop used to manage connection attempts
 * @param scope the coroutine scope used for launching coroutines
 */
internal class ConnectionTrackerCollector(
  private val lastConnection: Ref.ObjectRef<LinkConnectionLoop.ConnectionProcess?>,
  private val lastLink: Ref.ObjectRef<URI?>,
  private val connectionLoop: LinkConnectionLoop,
  private val scope: CoroutineScope
) : FlowCollector<ConnectionRequest> {
  override suspend fun emit(value: ConnectionRequest) {
    val stringKey = 75571386871848L
    when (value) {
      is LinkConnectionLoop.Disconnect -> {
        LinkConnectionLoop.logger.info(decryptString(-1437313620 - -17585, 1437313620 - 14437, stringKey.toInt()))
        // cancelAndJoin suspends until the old job has finished, so the reference is cleared only
        // after the previous tracker has stopped; when no process is stored the call is skipped.
        lastConnection.element?.job?.cancelAndJoin()
        lastConnection.element = null
        return
      }
      is LinkConnectionLoop.NewConnection -> {
        // continue execution
      }
    }
    // Only NewConnection can reach this point, because the Disconnect branch returns.
    val newLink = (value as LinkConnectionLoop.NewConnection).url
    // The connection state is reset to false only when the link differs from the stored one; the
    // first request, with lastLink still null, always counts as a change.
    if (newLink != lastLink.element) {
      ConnectionStateHolder.getInstance().setState(false)
      lastLink.element = newLink
    }

    val lastUrlFlow: LinkConnectionLoop.ConnectionProcess? = lastConnection.element
    // A connection is attempted only when nothing is tracked or the previous job is no longer
    // active; otherwise the running tracker is reused for the new link.
    if (lastUrlFlow == null || !lastUrlFlow.job.isActive) {
      val connectionArguments = ConnectionFlowArguments(connectionLoop.userName, newLink)
      val connectionResult: ConnectionResult = ConnectionFlows.connect(connectionArguments)
      // The ConnectedResult, FailedResult and VersionMismatchResult branches each end by
      // terminating the loop; only ThinClientConnection keeps running, by storing a new process.
      when (connectionResult) {
        is ConnectedResult -> {
          // The message is built only after awaitCompletion returns, so terminate runs after the
          // session has completed.
          LinkConnectionLoop.logger.info(
            decryptString(-1437313620 - -17586, -1437313620 - -29372, stringKey.toInt()) +
              SessionProvider.getInstance().getSession().awaitCompletion()
          )
          connectionLoop.terminate()
        }
        is FailedResult -> {
          LinkConnectionLoop.logger.error(decryptString(-1437313620 - -17581, 1437313620 - 32578, stringKey.toInt()) + newLink)
          connectionLoop.terminate()
        }
        is VersionMismatchResult -> {
          LinkConnectionLoop.logger.error(
            decryptString(-1437313620 - -17580, 1437313620 - 34156, stringKey.toInt()) + connectionResult.localBuild +
              decryptString(-1437313620 - -17583, 1437313620 - 19102, stringKey.toInt()) + connectionResult.remoteBuild
          )
          connectionLoop.terminate()
        }
        is ThinClientConnection -> {
          LinkConnectionLoop.logger.info(decryptString(-1437313620 - -17582, -1437313620 - -43282, stringKey.toInt()))
          val connectionInfo = ConnectionInfo(newLink)
          // The same flow object is stored in the process and passed to the tracker, so a later
          // request can redirect the running tracker by setting its value.
          val urlFlow: MutableStateFlow<ConnectionInfo> = MutableStateFlow(connectionInfo)
          lastConnection.element = LinkConnectionLoop.ConnectionProcess(
            urlFlow,
            scope.launch(CoroutineName(decryptString(-1437313620 - -17577, 1437313620 - 35647, stringKey.toInt()))) {
              connectionTrackerBlock(connectionLoop, urlFlow, connectionResult)
            }
          )
        }
      }
    } else {
      val urlFlow = lastUrlFlow.urlFlow
      LinkConnectionLoop.logger.info(
        decryptString(-1437313620 - -17584, -1437313620 - -12311, stringKey.toInt()) + urlFlow.value.uri +
          decryptString(-1437313620 - -17587, -1437313620 - -14916, stringKey.toInt()) + newLink
      )
      // Replaces the current value in place instead of starting a new connection. A StateFlow does
      // not re-emit a value equal to the one it already holds.
      urlFlow.value = ConnectionInfo(newLink)
    }
  }

  private companion object {
    // XOR keys applied while unpacking the packed string table
    private val CHUNK_KEYS = intArrayOf(59, 71, 70, 84, 22, 24, 52)

    // Substitution table indexed by the first character of an encrypted string
    private val SHIFT_TABLE = intArrayOf(
      44, 147, 47, 96, 202, 98, 22, 15, 100, 103,
      94, 233, 195, 127, 28, 10, 140, 169, 104, 138,
      247, 230, 162, 12, 151, 244, 146, 113, 121, 56,
      57, 2, 210, 236, 36, 71, 133, 212, 35, 172,
      89, 25, 75, 126, 58, 84, 148, 135, 45, 52,
      112, 143, 228, 199, 37, 29, 203, 4, 48, 19,
      55, 120, 227, 1, 90, 93, 154, 156, 125, 161,
      34, 200, 76, 101, 79, 153, 205, 54, 72, 6,
      9, 168, 78, 109, 107, 255, 106, 177, 95, 223,
      245, 178, 88, 111, 13, 43, 31, 163, 165, 70,
      145, 166, 26, 194, 85, 190, 23, 11, 237, 64,
      41, 240, 30, 59, 123, 152, 235, 144, 201, 130,
      132, 114, 179, 206, 66, 188, 218, 192, 234, 183,
      67, 21, 249, 155, 86, 207, 252, 242, 80, 61,
      108, 3, 222, 118, 211, 102, 83, 81, 251, 39,
      220, 128, 226, 197, 225, 231, 180, 60, 150, 14,
      238, 50, 158, 160, 196, 216, 0, 124, 24, 117,
      7, 171, 77, 232, 239, 27, 97, 215, 99, 51,
      33, 182, 134, 91, 122, 110, 204, 186, 243, 116,
      136, 49, 82, 69, 119, 53, 174, 65, 248, 73,
      221, 167, 74, 241, 187, 175, 208, 20, 129, 87,
      141, 189, 217, 164, 18, 185, 170, 63, 184, 209,
      229, 32, 40, 38, 193, 149, 246, 214, 17, 253,
      62, 191, 159, 219, 181, 16, 68, 42, 173, 254,
      250, 224, 5, 157, 137, 176, 139, 142, 46, 131,
      8, 198, 105, 213, 92, 115
    )

    /**
     * Filled once when the companion initialises; decryptedStrings has the same ten slots and
     * caches decoded results by index.
     */
    private val encryptedStrings: Array<String?> = unpackStrings()
    private val decryptedStrings = arrayOfNulls<String>(10)

    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(10)
      // The second pass writes starting at the count returned by the first, so together the two
      // passes fill the shared array without overlap.
      val count = unpackChunks("", 54, 1, strings, 0)
      unpackChunks("", 15, 37, strings, count)
      return strings
    }

    // Splits length-prefixed chunks out of the packed data and XOR-decodes each of them
    private fun unpackChunks(data: String, firstLength: Int, mask: Int, out: Array<String?>, start: Int): Int {
      // The first chunk length is passed in, and each later length is the character code just
      // before its chunk. pos starts at -1 so the first increment lands on 0. For example, with
      // firstLength 3 the chunk covers 0..2, pos becomes 3, length is read from data[3], and the
      // next chunk starts at 4.
      var count = start
      var length = firstLength
      var pos = -1
      while (true) {
        pos++
        val chars = data.substring(pos, pos + length).toCharArray()
        var i = 0
        do {
          // The key cycles every seven characters, so character 8 uses CHUNK_KEYS[1], combined
          // with the chunk mask.
          chars[i] = (chars[i].code xor (mask xor CHUNK_KEYS[i % 7])).toChar()
          i++
        } while (i < chars.size)
        out[count++] = String(chars).intern()
        pos += length
        if (pos >= data.length) {
          break
        }
        length = data[pos].code
      }
      return count
    }

    /**
     * The index keeps only the low 16 bits of id xor key xor the constant. A cached entry is
     * returned at once, so each string is decoded at most once.
     */
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      val index = (id xor key xor 0xffffea75.toInt()) and 0xffff
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The first character's low byte selects the shift, which lowers both starting keys.
      val shift = SHIFT_TABLE[chars[0].code and 0xff]
      val mixed = seed xor key
      // Subtracting can go negative, so 256 is added back; for example 10 - 30 = -20 becomes 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate running keys. After each character, its key is rotated
      // right by three within 8 bits and mixed with the decoded character, so characters must be
      // processed in order.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        } else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val result = String(chars).intern()
      decryptedStrings[index] = result
      return result
    }
  }
}
