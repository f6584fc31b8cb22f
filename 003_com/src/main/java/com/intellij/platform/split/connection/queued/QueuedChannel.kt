/*
 * Turns writes into a background stream: each write copies the caller's bytes into a blocking
 * queue and returns at once. A high-priority daemon thread waits for the first queued buffer,
 * pauses for `flushTimeoutMs`, and then sends everything queued so far to the wrapped channel in
 * one gathering write. An error on that thread closes the channel or is stored in `failure`, and
 * later writes then throw instead of queueing. Reads go straight to the wrapped channel. Ending
 * the lifetime interrupts and joins the flush thread off the calling thread.
 */
package com.intellij.platform.split.connection.queued

import com.intellij.platform.split.connection.coroutines.NamedItem
import com.intellij.platform.split.connection.queued.ByteChannelConnection.Companion.logger
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.platform.util.copyRemaining
import com.jetbrains.rd.util.RdDefaultErrorLoggerHolder
import com.jetbrains.rd.util.error
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import tlschannel.NeedsWriteException
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ClosedChannelException
import java.nio.channels.GatheringByteChannel
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * `T` must support both single and gathering writes, because batches are sent as one array of
 * buffers.
 */
class QueuedChannel<T>(
  private val lifetime: Lifetime,
  private val channelName: String,
  private val channel: T,
  private val flushTimeoutMs: Duration // pause before each flush
) : NamedItem, ByteChannel where T : ByteChannel, T : GatheringByteChannel {
  /**
   * Unbounded, so `put` in `write` never blocks on capacity. It holds private copies, never the
   * callers' buffers.
   */
  private val queue: BlockingQueue<ByteBuffer> = LinkedBlockingQueue()

  /**
   * Set only by `recordFailure` on the flush thread. It stops the flush loop and is rethrown by
   * every later `write`.
   */
  private val failure = AtomicReference<Throwable>()

  override val name: String = decryptString(1337769249, 1337768731, 333669688368L.toInt()) + channelName

  /**
   * Logs the error and closes the wrapped channel if it is still open. After the close, `write`
   * fails fast through its `isOpen` check.
   */
  private fun handleWriteError(t: Throwable, buffers: List<ByteBuffer>) {
    val stringKey = 85353916859282L.toInt()
    logger.warn(name + decryptString(-31794543, 31804110, stringKey), t)

    // `writeBatch` passes the same buffer objects it was writing, so any remaining bytes are data
    // that was lost.
    if (buffers.any { it.hasRemaining() }) {
      // some of the data was not written
      logger.warn(name + decryptString(-31794542, -31811475, stringKey))
    }

    if (!isOpen()) {
      return
    }

    logger.info(name + decryptString(-31794541, -31805689, stringKey))
    close()
  }

  /**
   * Failures whose message contains the matched text are only logged, along with the open state.
   * Any other failure is stored, which ends the flush loop and makes later writes throw it.
   */
  private fun recordFailure(t: Throwable) {
    val stringKey = 66253943074104L.toInt()
    if (t.message?.contains(decryptString(222442558, 222429829, stringKey), ignoreCase = true) == true) {
      logger.warn(name + decryptString(222442559, 222441829, stringKey) + isOpen())
    }
    else {
      logger.warn(name + decryptString(222442556, -222454973, stringKey), t)
      failure.set(t)
    }
  }

  /**
   * Starts the flush thread as soon as the object is built, so writes can be queued right away.
   */
  init {
    val flushThread = thread(name = decryptString(1337769254, -1337781653, 333669688368L.toInt()) + channelName, priority = Thread.MAX_PRIORITY, isDaemon = true) {
      val stringKey = 114752744245948L.toInt()
      logger.debug(decryptString(191959993, 191982582, stringKey) + channelName + decryptString(191959990, -191974110, stringKey))
      try {
        // Runs until a failure is recorded or the thread is interrupted by `stopFlushThread`.
        while (failure.get() == null && !Thread.currentThread().isInterrupted) {
          if (logger.isTraceEnabled) {
            logger.trace(name + decryptString(191959991, 191974374, stringKey))
          }
          // Waits at most one second. On timeout it returns null, and `writeBatch(null)` then
          // drains whatever is queued or returns at once if nothing is.
          val firstElement = queue.poll(1000, TimeUnit.MILLISECONDS)

          if (logger.isTraceEnabled) {
            logger.trace(name + decryptString(191959988, 191962191, stringKey) + queue.size)
          }
          Thread.sleep(flushTimeoutMs.toLong(DurationUnit.MILLISECONDS)) // lets more writes join the batch

          writeBatch(firstElement)
          // Buffers queued during a slow write are sent in further batches without the one-second
          // wait or the pause.
          while (queue.isNotEmpty() && failure.get() == null) { // there are some new elements appeared while we were writing, repeat
            writeBatch()
          }
        }
      }
      catch (t: InterruptedException) {
        // Reached when `stopFlushThread` interrupts `poll` or `sleep`. This is the normal shutdown
        // path, so it is logged only at debug level.
        if (logger.isDebugEnabled) {
          logger.debug(name + decryptString(191959989, -191987162, stringKey), null)
        }
      }
      catch (t: Throwable) {
        logger.error(name + decryptString(191959986, -191986676, stringKey) + t.message, t)
      }
      if (logger.isDebugEnabled) {
        logger.debug(name + decryptString(191959987, -191980085, stringKey), null)
      }
    }

    // Registered only if the lifetime is still alive. If it has already ended, the thread keeps
    // running until a failure or an interrupt.
    lifetime.onTerminationIfAlive {
      stopFlushThread(flushThread)
    }
  }

  /**
   * Runs on the shared app executor so the lifetime callback doesn't block. It gives the thread
   * 500 ms to finish on its own, then interrupts it and waits another 500 ms. If the thread is
   * still alive after that, it only logs a warning.
   */
  private fun stopFlushThread(flushThread: Thread) {
    if (logger.isTraceEnabled) {
      logger.trace(name + decryptString(633498823, 633477278, 19137740780997L.toInt()))
    }

    AppExecutorUtil.getAppExecutorService().execute {
      val stringKey = 137140897431115L.toInt()
      val errorLogger = RdDefaultErrorLoggerHolder.defaultErrorLogger
      try {
        flushThread.join(500)
        flushThread.interrupt()
        flushThread.join(500)

        if (flushThread.isAlive) {
          logger.warn(name + decryptString(1703307079, 1703282980, stringKey))
        }
      }
      catch (e: Throwable) {
        errorLogger.error(decryptString(1703307078, -1703308943, stringKey) + "${e.javaClass.name} ${e.message}", e)
      }
    }
  }

  override fun isOpen(): Boolean = channel.isOpen

  override fun read(dst: ByteBuffer): Int = channel.read(dst)

  /**
   * Returns the number of bytes accepted into the queue, not the number written to the channel.
   * For example, a buffer with 10 bytes remaining is copied, queued and returns 10.
   */
  override fun write(src: ByteBuffer): Int {
    val stringKey = 120177051435447L.toInt()
    // A closed channel or an ended lifetime is reported the same way, as `ClosedChannelException`.
    if (!isOpen() || lifetime.isNotAlive) {
      if (logger.isTraceEnabled) logger.trace(name + decryptString(428464300, -428461656, stringKey) + isOpen() + decryptString(428464303, -428447164, stringKey) + lifetime.isAlive)
      throw ClosedChannelException()
    }

    val error = failure.get()
    if (error != null) {
      if (logger.isTraceEnabled) logger.trace(name + decryptString(428464302, -428451107, stringKey))
      throw error
    }

    val remaining = src.remaining()

    // An empty buffer returns 0 and queues nothing, so the flush thread never sees empty buffers.
    if (remaining <= 0) {
      return 0
    }

    // The bytes are copied so the caller may reuse `src` once the call returns. The queue has no
    // capacity bound, so `put` never waits for space.
    queue.put(ByteBuffer.wrap(src.copyRemaining()))

    if (logger.isTraceEnabled) {
      logger.trace(name + decryptString(428464297, 428463894, stringKey) + remaining + decryptString(428464296, 428461875, stringKey))
    }
    return remaining
  }

  /**
   * Closes only the wrapped channel. The flush thread is not stopped here, and buffers still
   * queued are not sent.
   */
  override fun close() {
    if (logger.isTraceEnabled) logger.trace(name + decryptString(-684627234, 684636904, 4433090884554L.toInt()))

    channel.close()
  }

  /**
   * Takes the polled element, if there is one, and then everything else queued, keeping their
   * order.
   */
  private fun writeBatch(firstElement: ByteBuffer? = null) {
    val stringKey = 72745062072537L.toInt()
    val batch = mutableListOf<ByteBuffer>()
    if (firstElement != null) batch += firstElement
    queue.drainTo(batch)

    if (batch.isEmpty()) {
      return
    }

    try {
      // The array holds the same buffer objects as `batch`, so the `hasRemaining` check below sees
      // how far the writes have got.
      val buffers = batch.toTypedArray<ByteBuffer>()

      if (logger.isTraceEnabled) {
        val bytes = batch.sumOf { it.remaining() }

        logger.trace(name + decryptString(-1200989755, -1201011961, stringKey) + bytes + decryptString(-1200989756, 1200986176, stringKey))
      }

      // A gathering write may send only part of the data, for example with a non-blocking or TLS
      // channel, so it is repeated until every buffer is empty.
      while (batch.any { it.hasRemaining() }) {
        channel.write(buffers) // loop to handle unfinished writes
      }
    }
    catch (t: ClosedByInterruptException) {
      // Interrupts, closed channels and `NeedsWriteException` only close the channel. Other errors
      // are also recorded in `failure` through the last catch.
      handleWriteError(t, batch)
    }
    catch (t: InterruptedException) {
      handleWriteError(t, batch)
    }
    catch (t: ClosedChannelException) {
      handleWriteError(t, batch)
    }
    catch (t: NeedsWriteException) {
      handleWriteError(t, batch)
    }
    catch (t: Throwable) {
      recordFailure(t)
      handleWriteError(t, batch)
    }
  }

  companion object {
    // xor keys by position inside a packed chunk
    private val CHUNK_KEYS = intArrayOf(70, 40, 6, 37, 68, 86, 68)

    // substitution used to derive the keys of a single string from its first char
    private val SUBSTITUTION = intArrayOf(
      161, 58, 20, 83, 231, 206, 201, 6, 9, 187,
      87, 26, 236, 248, 40, 22, 36, 159, 169, 118,
      179, 95, 57, 125, 146, 98, 175, 81, 186, 185,
      217, 15, 224, 14, 247, 232, 120, 238, 216, 56,
      109, 113, 34, 101, 150, 151, 162, 234, 137, 218,
      111, 105, 72, 197, 160, 240, 60, 65, 131, 233,
      227, 64, 93, 27, 100, 44, 117, 143, 76, 225,
      183, 229, 86, 221, 189, 71, 31, 23, 228, 147,
      203, 237, 213, 110, 92, 222, 191, 181, 67, 10,
      168, 230, 77, 52, 68, 152, 194, 167, 37, 250,
      176, 29, 104, 16, 244, 7, 129, 182, 171, 193,
      97, 209, 69, 210, 245, 153, 70, 43, 223, 211,
      199, 46, 214, 103, 106, 172, 252, 249, 145, 5,
      255, 42, 149, 204, 243, 205, 188, 54, 173, 114,
      170, 85, 241, 38, 102, 122, 123, 96, 116, 242,
      124, 163, 195, 239, 30, 99, 51, 166, 45, 246,
      138, 47, 202, 108, 48, 1, 178, 39, 119, 80,
      112, 66, 33, 94, 91, 73, 13, 4, 140, 154,
      3, 21, 251, 88, 8, 90, 49, 196, 184, 156,
      82, 24, 155, 89, 75, 220, 207, 53, 132, 144,
      192, 74, 121, 12, 28, 0, 235, 134, 148, 63,
      158, 128, 180, 133, 177, 219, 61, 79, 78, 141,
      157, 190, 139, 136, 17, 130, 253, 212, 35, 50,
      59, 215, 208, 174, 11, 55, 41, 164, 135, 200,
      198, 226, 25, 127, 2, 142, 32, 165, 18, 107,
      115, 84, 126, 254, 62, 19
    )

    /**
     * Both arrays have 32 entries and share one index. `decryptedStrings` caches each entry once
     * it has been decoded.
     */
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    init {
      // unpacks the encrypted string table from two packed blobs
      val table = arrayOfNulls<String>(32)
      var count = 0
      var packed = ""
      var chunkLength = 8
      var blobKey = 37
      var lastBlob = false
      var pos = 0
      while (true) {
        // Each chunk is XOR-ed with the blob key combined with the chunk key for its position
        // modulo 7. The character right after a chunk gives the length of the next chunk.
        val chars = packed.substring(pos, pos + chunkLength).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (blobKey xor CHUNK_KEYS[j % 7])).toChar()
        }
        table[count++] = String(chars).intern()
        pos += chunkLength
        if (pos < packed.length) {
          chunkLength = packed[pos].code
          pos++
          continue
        }
        if (lastBlob) {
          break
        }
        // After the first blob runs out, the same loop runs once over a second blob with its own
        // starting length and key.
        lastBlob = true
        packed = ""
        chunkLength = 55
        blobKey = 102
        pos = 0
      }
      encryptedStrings = table
      decryptedStrings = arrayOfNulls(32)
    }

    // decodes a string of the table on first use and caches it
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // Only the low 16 bits are kept as the table index, and they must fall below 32.
      val index = (id xor key xor 0xffffd912.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        val shift = SUBSTITUTION[chars[0].code and 0xff]
        val mixed = seed xor key
        // Negative keys wrap into 0..255. For example, a low byte of 10 with a shift of 30 gives
        // -20, which becomes 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            // Each key is rotated right by 3 bits within 8 bits and then mixed with the character
            // just decoded. Because of this, even and odd positions form two separate chains that
            // depend on the earlier output.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
