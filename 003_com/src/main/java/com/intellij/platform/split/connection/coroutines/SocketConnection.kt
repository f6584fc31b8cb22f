/*
 * Wraps an already-created socket channel as a connection source and reports its state through the
 * connected property. Construction requires an open channel, logs every state transition, and
 * launches runConnection on the IO dispatcher under the given lifetime. runConnection finishes the
 * connect, waits until the channel is connected or closed, publishes ConnectedState, then polls
 * until disconnection and publishes CancelledValue, with failures becoming ConnectionFailure. When
 * the lifetime terminates, the job is cancelled and the channel closed, which ends those polling
 * loops. Log text comes from decode, which lazily unscrambles entries of a table built once in the
 * companion init.
 */
package com.intellij.platform.split.connection.coroutines

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.platform.split.connection.property.CancelledValue
import com.intellij.platform.split.connection.property.ConnectedState
import com.intellij.platform.split.connection.property.ConnectionFailure
import com.intellij.platform.split.connection.property.SynchronizedProperty
import com.intellij.platform.split.connection.settings.defaults.timeouts.ConnectionTimeouts
import com.jetbrains.rd.platform.codeWithMe.util.launchAndJoinOnTerminationWithSoftCancellation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.adviseWithPrev
import java.io.IOException
import java.nio.channels.ByteChannel
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible

/**
 * A [ConnectionSource] backed by an existing [SocketChannel]. The coroutine calls
 * [SocketChannel.finishConnect] once, waits until the socket is connected and then
 * reports the state through [connected] until the socket disconnects.
 */
internal class SocketConnection(lifetime: Lifetime, name: String, private val channel: SocketChannel) : ConnectionSource {

  /**
   * The given name follows a decoded prefix, and every log message below starts with this composed
   * name.
   */
  override val name: String = decode(733205580 + 24568, 733205580 + 28572, 136095361955625L.toInt()) + name

  /**
   * runConnection is the only writer in this class, moving it to ConnectedState and then
   * CancelledValue, or to ConnectionFailure.
   */
  override val connected = SynchronizedProperty()

  /**
   * Exposes the same channel object, so reads and writes go straight to the socket this class
   * watches and closes.
   */
  override val byteChannel: ByteChannel = channel

  init {
    // Shared key mixed into both the table index and the unscrambling key of every decode call in
    // this block.
    val stringKey = 136095361955625L.toInt()
    // Throws IllegalArgumentException if the channel is already closed; the message is built only
    // in that case.
    require(channel.isOpen) {
      this.name + decode(733205580 + 24567, 733205580 + 25256, stringKey) + javaClass.simpleName +
      decode(733205580 + 24566, -733205580 - 19555, stringKey)
    }

    // On the first emission prev holds no value, so asNullable yields null; the subscription ends
    // with the lifetime.
    connected.adviseWithPrev(lifetime) { prev, state ->
      logger().info(transitionMessage(prev.asNullable, state))
    }
    // Arguments are the job name, the wait timeout, a callback run on termination that receives
    // the job, and the dispatcher for the body.
    lifetime.launchAndJoinOnTerminationWithSoftCancellation(
      decode(733205580 + 24565, 733205580 + 31827, stringKey),
      ConnectionTimeouts.awaitTimeout().get(),
      { job ->
        job.cancel()
        // Closing the channel makes isConnected and isOpen turn false, which ends both waiting
        // loops in runConnection.
        if (channel.isOpen) {
          val logger = logger()
          try {
            channel.close()
          }
          catch (e: ProcessCanceledException) {
            // Cancellation types are rethrown so they propagate; any other error from close is
            // only logged.
            throw e
          }
          catch (e: CancellationException) {
            throw e
          }
          catch (e: Throwable) {
            logger.warn(null, e)
          }
        }
      },
      Dispatchers.IO,
    ) {
      // Runs on the IO dispatcher because finishConnect can block the thread.
      runConnection()
    }
  }

  private suspend fun runConnection() {
    val stringKey = 34618971901920L.toInt()
    // A connect that completes after 35 ms is seen on the fourth 10 ms check; after that the state
    // is checked every 50 ms.
    val connectDelay = 10.milliseconds
    val pollDelay = 50.milliseconds
    try {
      logger().debug { name + decode(1535485050 - 6129, -1535485050 - 1495, stringKey) }
      try {
        logger().trace { name + decode(1535485050 - 6132, -1535485050 - 4332, stringKey) }
        // runInterruptible lets coroutine cancellation interrupt a thread blocked here; any
        // throwable, cancellation included, becomes a ConnectionFailure and the coroutine returns
        // normally.
        runInterruptible { channel.finishConnect() }
      }
      catch (e: Throwable) {
        logger().warn(name + decode(1535485050 - 6131, -1535485050 - 845, stringKey), e)
        connected.setIfChanged(ConnectionFailure(e))
        return
      }
      logger().trace { name + decode(1535485050 - 6134, -1535485050 - -6230, stringKey) }
      // finishConnect may return before the connection is established, so this waits until the
      // channel connects or is closed.
      while (!channel.isConnected && channel.isOpen) {
        delay(connectDelay)
      }
      if (!channel.isOpen) {
        logger().trace { name + decode(1535485050 - 6133, 1535485050 + 5209, stringKey) }
        // A channel closed before connecting is reported as a failure wrapping an IOException, and
        // ConnectedState is never published.
        connected.setIfChanged(ConnectionFailure(IOException(decode(1535485050 - 6136, -1535485050 - -3249, stringKey))))
        return
      }
      logger().debug { name + decode(1535485050 - 6135, 1535485050 + 2002, stringKey) }
      // Set unconditionally, unlike the failure paths that use setIfChanged.
      connected.set(ConnectedState)
      logger().debug { name + decode(1535485050 - 6138, -1535485050 - 13235, stringKey) }
      // Poll until the socket is no longer connected.
      try {
        while (channel.isConnected) {
          delay(pollDelay)
        }
      }
      catch (e: Throwable) {
        // Cancellation during the poll delay still publishes CancelledValue before rethrowing, so
        // observers see the end of the connection.
        logger().debug { name + decode(1535485050 - 6108, 1535485050 + 2464, stringKey) }
        connected.set(CancelledValue)
        throw e
      }
      logger().debug { name + decode(1535485050 - 6137, -1535485050 - 17381, stringKey) }
      connected.set(CancelledValue)
      logger().debug { name + decode(1535485050 - 6107, -1535485050 - 11207, stringKey) }
    }
    catch (e: CancellationException) {
      // Rethrown so coroutine cancellation stays structured instead of being reported as a
      // connection failure.
      logger().debug { name + decode(1535485050 - 6110, -1535485050 - 14250, stringKey) }
      throw e
    }
    catch (e: Throwable) {
      // Any other error is logged with its message and published once as a failure.
      logger().warn(name + decode(1535485050 - 6109, -1535485050 - 3804, stringKey) + e.message, e)
      connected.setIfChanged(ConnectionFailure(e))
    }
  }

  companion object {
    /**
     * Cycled by character position modulo 7 when unscrambling segments.
     */
    private val segmentKeys = intArrayOf(52, 30, 109, 60, 59, 52, 95)

    /**
     * Indexed by the low byte of an encoded string's first character to pick the shift used by
     * decode.
     */
    private val shiftTable = intArrayOf(
      236, 188, 137, 22, 104, 233, 63, 197, 148, 235, 61, 130, 115, 17, 230, 146,
      206, 178, 50, 29, 8, 184, 118, 139, 4, 167, 240, 157, 73, 124, 79, 237,
      106, 42, 72, 179, 89, 199, 204, 243, 2, 249, 90, 74, 147, 85, 37, 80,
      158, 155, 119, 198, 229, 255, 123, 140, 241, 128, 40, 14, 47, 15, 138, 203,
      96, 186, 121, 207, 16, 81, 223, 244, 212, 189, 156, 77, 176, 142, 193, 159,
      20, 86, 192, 76, 247, 173, 196, 23, 5, 250, 36, 21, 28, 163, 25, 35,
      19, 62, 151, 31, 154, 111, 102, 129, 175, 211, 226, 39, 183, 166, 45, 126,
      208, 214, 144, 10, 200, 55, 108, 194, 246, 105, 24, 1, 177, 245, 93, 49,
      136, 201, 52, 59, 133, 109, 168, 34, 91, 251, 170, 143, 64, 181, 113, 222,
      224, 238, 205, 18, 219, 11, 103, 252, 132, 82, 122, 134, 242, 145, 84, 110,
      87, 95, 66, 131, 75, 248, 70, 149, 114, 94, 216, 152, 234, 60, 141, 231,
      56, 51, 92, 187, 32, 100, 26, 210, 120, 68, 46, 180, 53, 209, 239, 221,
      215, 153, 218, 213, 182, 162, 58, 195, 69, 112, 48, 67, 6, 30, 83, 172,
      160, 44, 38, 169, 220, 228, 9, 88, 107, 127, 225, 3, 117, 57, 165, 12,
      54, 191, 65, 150, 78, 232, 41, 97, 135, 161, 174, 13, 43, 116, 185, 190,
      27, 125, 98, 7, 99, 171, 33, 0, 253, 71, 217, 164, 101, 202, 227, 254,
    )

    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      // Each segment of a blob is prefixed by its length, except the first one.
      val strings = arrayOfNulls<String>(24)
      var count = 0
      var blob = ""
      var length = blob.length
      var segmentLength = 8
      var seed = 54
      // Starts at -1 because each pass increments it first, which also skips the length character
      // before every later segment.
      var offset = -1
      var lastBlob = false
      while (true) {
        offset++
        val chars = blob.substring(offset, offset + segmentLength).toCharArray()
        for (i in chars.indices) {
          // Each character is XORed with the blob seed combined with the cycling segment key.
          chars[i] = (chars[i].code xor (seed xor segmentKeys[i % 7])).toChar()
        }
        strings[count++] = String(chars).intern()
        offset += segmentLength
        if (offset < length) {
          segmentLength = blob[offset].code
          continue
        }
        if (lastBlob) {
          break
        }
        // The second blob uses its own first-segment length and seed, and lastBlob ends the loop
        // after it.
        blob = ""
        length = blob.length
        segmentLength = 7
        seed = 55
        offset = -1
        lastBlob = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(24)
    }

    private fun decode(id: Int, seed: Int, key: Int): String {
      // The id and key are combined with a constant and masked to 16 bits to select the table
      // slot.
      val index = (id xor key xor 0x436e) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val shift = shiftTable[chars[0].code and 0xff]
        val mixed = seed xor key
        // Negative results wrap into 0..255; for example a low byte of 10 minus a shift of 20
        // gives -10, then 246.
        var even = (mixed and 0xff) - shift
        if (even < 0) {
          even += 256
        }
        var odd = ((mixed and 0xffff) ushr 8) - shift
        if (odd < 0) {
          odd += 256
        }
        // Even and odd positions use separate keys, each rotated within 8 bits and mixed with the
        // character just produced, so every output depends on the ones before it.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor even).toChar()
            even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Cached so each slot is unscrambled at most once.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
