/*
 * Runs the read loop of a ByteChannelConnection. It repeatedly reads frames and hands each one to
 * the connection's frame channel until the scope stops, the channel closes or no frame comes back.
 * Cancellation, interrupts, closed-channel and TLS need-read exceptions only end the loop with an
 * info log. Other throwables may be logged and forwarded through sendError. Whatever the outcome,
 * it then closes the byte channel, the frame channel and the error channel in that order, and all
 * log texts come from the companion's cached decoder.
 */
package com.intellij.platform.split.connection.queued

import com.intellij.platform.split.connection.queued.ByteChannelConnection.Companion.logger
import java.io.IOException
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ClosedChannelException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import tlschannel.NeedsReadException

/**
 * Read loop of a [ByteChannelConnection]. Forwards frames read from the connection's channel while the
 * scope is active and the channel is open, reports unexpected errors to the connection, and afterwards
 * closes the underlying channel and both internal channels (frame + error).
 */
internal class ChannelPump(private val connection: ByteChannelConnection) {
  suspend fun run(scope: CoroutineScope) {
    try {
      logger.info(connection.name + decode(7124381, 7139288, STRING_KEY))
      // Both conditions are checked before every read, so cancelling the scope or closing the
      // channel from elsewhere stops the loop at the next frame boundary.
      while (scope.isActive && connection.getChannel().isOpen) {
        val frame = connection.readFrame()
        // A null frame ends the loop like a normal stop, with nothing passed to sendError.
        if (frame == null) {
          logger.info(connection.name + decode(7124380, -7136878, STRING_KEY))
          break
        }
        connection.sendToChannel(frame)
      }
    }
    catch (e: CancellationException) {
      logger.info(connection.name + decode(7124383, 7128246, STRING_KEY))
    }
    catch (e: ClosedByInterruptException) {
      // ClosedByInterruptException is a subclass of ClosedChannelException in java.nio, so it has
      // to be caught first to get its own log line.
      logger.info(connection.name + decode(7124382, 7123725, STRING_KEY))
    }
    catch (e: InterruptedException) {
      logger.info(connection.name + decode(7124377, -7131430, STRING_KEY))
    }
    catch (e: ClosedChannelException) {
      logger.info(connection.name + decode(7124376, -7127409, STRING_KEY))
    }
    catch (e: NeedsReadException) {
      logger.info(connection.name + decode(7124379, 7124659, STRING_KEY))
    }
    catch (e: Throwable) {
      // A null message is kept as is and still counts as reportable in the check below.
      val msg = e.message
      logger.info(connection.name + decode(7124378, -7123092, STRING_KEY) + msg)
      // A message containing the decoded marker text is only logged at info and never reaches
      // sendError.
      val shouldLog = msg == null || !msg.contains(decode(7124373, 7114863, STRING_KEY))
      if (shouldLog) {
        // IOExceptions skip the error-level log but are still forwarded to the connection.
        if (e !is IOException) {
          logger.error(connection.name + decode(7124372, 7115722, STRING_KEY) + msg, e)
        }

        logger.info(connection.name + decode(7124375, -7125000, STRING_KEY) + msg)
        // Forward the error to the connection
        connection.sendError(e)
      }
    }

    // Cleanup runs after every exit path of the loop above. Each close has its own try, so a
    // failing close cannot stop the later channels from being closed.
    try {
      logger.info(connection.name + decode(7124374, -7121517, STRING_KEY) + connection.getChannel().hashCode() +
                  decode(7124369, 7132569, STRING_KEY) + connection.getChannel().isOpen)
      connection.getChannel().close()
    }
    catch (ignored: Throwable) {
    }

    try {
      logger.info(connection.name + decode(7124368, -7134723, STRING_KEY))
      connection.getFrameChannel().close()
    }
    catch (ignored: Throwable) {
    }

    try {
      logger.info(connection.name + decode(7124371, -7140327, STRING_KEY))
      connection.getErrorChannel().close()
    }
    catch (ignored: Throwable) {
    }
  }

  companion object {
    /**
     * toInt keeps only the low 32 bits of the Long literal.
     */
    private const val STRING_KEY = 102357667713110L.toInt()

    /**
     * Seven masks, matching the i % 7 cycling in the unpacking loop.
     */
    private val UNPACK_MASKS = intArrayOf(27, 106, 76, 21, 94, 124, 87)

    /**
     * Holds 256 entries, so any low byte of a character can index it directly.
     */
    private val BASE_TABLE = intArrayOf(
      250, 223, 68, 26, 5, 24, 152, 224, 2, 23, 18, 198, 171, 129, 208, 28,
      41, 39, 117, 148, 146, 62, 132, 118, 51, 112, 78, 131, 242, 199, 214, 1,
      93, 42, 103, 140, 145, 244, 243, 169, 52, 7, 19, 157, 232, 164, 57, 245,
      77, 44, 53, 156, 252, 110, 123, 114, 210, 50, 226, 120, 55, 175, 10, 36,
      121, 75, 4, 106, 29, 15, 13, 21, 172, 167, 177, 133, 89, 218, 38, 230,
      151, 196, 88, 182, 108, 98, 217, 47, 14, 99, 11, 59, 246, 190, 221, 209,
      54, 80, 70, 176, 56, 205, 235, 240, 211, 128, 142, 207, 144, 97, 119, 61,
      204, 43, 25, 203, 220, 96, 94, 74, 3, 48, 79, 222, 251, 136, 213, 185,
      82, 105, 12, 179, 6, 159, 194, 125, 236, 45, 66, 30, 200, 76, 234, 17,
      49, 134, 37, 166, 186, 130, 187, 27, 20, 178, 100, 247, 33, 216, 255, 35,
      67, 173, 60, 135, 191, 72, 238, 90, 162, 154, 237, 253, 113, 161, 34, 109,
      170, 85, 229, 9, 149, 16, 215, 168, 91, 102, 0, 22, 71, 87, 165, 116,
      174, 184, 188, 197, 127, 137, 104, 58, 139, 81, 115, 69, 254, 101, 73, 189,
      65, 124, 83, 147, 84, 63, 233, 180, 122, 231, 160, 153, 158, 228, 248, 111,
      206, 219, 126, 163, 241, 143, 150, 239, 64, 183, 40, 249, 86, 107, 181, 46,
      92, 95, 155, 195, 31, 202, 8, 212, 193, 225, 32, 201, 227, 141, 138, 192)

    /**
     * The strings fill the 16 slots in the order they appear across both blocks, and decode later
     * addresses them by that slot index.
     */
    private val encodedStrings: Array<String?> = arrayOfNulls<String>(16).also { strings ->
      var count = 0
      // Each packed block starts with the length of its first string; every later string is preceded by its length char
      for ((packed, firstLength, key) in listOf(Triple("", '+'.code, 122), Triple("", '3'.code, 56))) {
        var length = firstLength
        var start = 0
        while (true) {
          val chars = packed.substring(start, start + length).toCharArray()
          for (i in chars.indices) {
            // Each character is XORed with the block key combined with the mask for its position
            // modulo 7.
            chars[i] = (chars[i].code xor (key xor UNPACK_MASKS[i % 7])).toChar()
          }
          strings[count++] = String(chars).intern()
          start += length
          if (start >= packed.length) break
          // The character after a string holds the length of the next one, and start then moves
          // past it.
          length = packed[start].code
          start++
        }
      }
    }

    /**
     * Filled lazily by decode, slot for slot with encodedStrings.
     */
    private val decodedStrings = arrayOfNulls<String>(16)

    // Decodes one of the packed strings and caches the result
    private fun decode(id: Int, mask: Int, key: Int): String {
      // Only the low 16 bits are kept, and the result must land in 0..15 to address an existing
      // slot.
      val index = (id xor key xor 0x25cb) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      // The low byte of the first stored character selects the base value.
      val base = BASE_TABLE[chars[0].code and 0xff]
      val combined = mask xor key
      // This subtraction wraps into 0..255, so for example 10 minus a base of 200 gives 66.
      var even = (combined and 0xff) - base
      if (even < 0) {
        even += 256
      }
      var odd = ((combined and 0xffff) ushr 8) - base
      if (odd < 0) {
        odd += 256
      }
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor even).toChar()
          // The byte is rotated right by 3 and XORed with the character just decoded, so each key
          // depends on earlier output. For example, even = 1 rotates to 32 before the XOR.
          even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor odd).toChar()
          odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
        }
      }
      // The result is cached, so each slot is decoded at most once per cache fill.
      val result = String(chars).intern()
      decodedStrings[index] = result
      return result
    }
  }
}
