/*
 * Routes browser queries that arrive as RdCefQuery to the registered CefMessageRouterHandler list,
 * in order, and returns the response of the first handler that claims the query. Each claimed
 * query gets its own CompletableCefQueryCallback, which is kept in pendingQueries under its
 * handler while handleQuery suspends on it. removeHandler and cancelPending cancel those stored
 * callbacks, and handleQuery then turns the cancellation into a failure response or rethrows it.
 * Log text and cancel reasons come from the companion's cached string table through decryptString.
 */
package com.jetbrains.rdserver.cef

import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.containers.MultiMap
import com.jetbrains.rd.ide.model.RdCefQuery
import com.jetbrains.rd.ide.model.RdCefQueryFailure
import com.jetbrains.rd.ide.model.RdCefQueryResponse
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import org.cef.browser.CefBrowser
import org.cef.browser.CefMessageRouter
import org.cef.handler.CefMessageRouterHandler

/**
 * Internal to the module, so other files in this package can share the same logger.
 */
internal val LOG: Logger = Logger.getInstance(BackendCefMessageRouter::class.java)

class BackendCefMessageRouter(config: CefMessageRouter.CefMessageRouterConfig?) : CefMessageRouter(config) {
  private companion object {
    // Lookup table for the first char of an encoded string
    private val SHIFT_TABLE = intArrayOf(
      246, 181, 139, 215, 80, 38, 30, 113, 219, 133,
      135, 11, 63, 221, 128, 91, 51, 47, 169, 193,
      89, 138, 6, 167, 28, 164, 248, 157, 192, 201,
      68, 177, 37, 7, 65, 225, 78, 42, 185, 12,
      54, 194, 103, 106, 105, 1, 60, 154, 36, 171,
      211, 99, 175, 151, 44, 146, 24, 40, 143, 29,
      132, 114, 72, 250, 83, 159, 93, 244, 116, 149,
      240, 10, 108, 208, 31, 49, 17, 255, 102, 209,
      174, 124, 230, 144, 223, 131, 73, 62, 98, 173,
      5, 205, 186, 253, 196, 85, 180, 216, 187, 156,
      176, 96, 242, 141, 79, 241, 224, 207, 123, 18,
      236, 39, 228, 162, 254, 19, 57, 77, 136, 26,
      32, 237, 3, 8, 249, 189, 59, 94, 82, 200,
      14, 182, 86, 168, 15, 74, 120, 199, 41, 95,
      76, 214, 195, 210, 50, 165, 191, 206, 204, 188,
      2, 67, 46, 239, 166, 170, 218, 163, 70, 229,
      137, 81, 234, 235, 16, 52, 107, 172, 0, 87,
      101, 158, 140, 61, 55, 84, 25, 122, 150, 134,
      125, 184, 243, 212, 251, 238, 213, 130, 129, 227,
      64, 197, 4, 247, 66, 109, 117, 183, 160, 43,
      152, 110, 222, 111, 220, 71, 56, 161, 232, 88,
      245, 226, 100, 198, 115, 121, 202, 90, 190, 22,
      231, 27, 145, 9, 155, 148, 21, 203, 142, 33,
      153, 13, 178, 34, 252, 118, 45, 126, 97, 23,
      147, 112, 179, 233, 127, 69, 53, 119, 48, 58,
      75, 35, 92, 20, 104, 217
    )

    /**
     * Filled once by the init block with 18 entries; decryptedStrings is a lazy cache with the
     * same indexing.
     */
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    // Unpacks the two length-prefixed string blobs into the encoded string table
    init {
      val decoded = arrayOfNulls<String>(18)
      var count = 0
      var data = ""
      var dataLength = "".length
      var chunkLength = 7
      var offset = -1
      var mask = 93
      var secondBlob = false
      // Each pass cuts a chunk of chunkLength chars at offset + 1, decodes it and stores it, then
      // reads the next chunk's length from the char that follows; when the first blob ends, it
      // switches once to the second blob with a new mask and first length.
      while (true) {
        offset++
        val chunk = data.substring(offset, offset + chunkLength).toCharArray()
        var j = 0
        do {
          val salt = when (j % 7) {
            0 -> 97
            1 -> 36
            2 -> 51
            3 -> 76
            4 -> 85
            5 -> 98
            else -> 62
          }
          // Each char is XORed with mask XOR a salt that cycles through seven values by position,
          // so position 7 reuses the salt of position 0.
          chunk[j] = (chunk[j].code xor (mask xor salt)).toChar()
          j++
        } while (j < chunk.size)
        decoded[count++] = String(chunk).intern()
        offset += chunkLength
        // The char at offset holds the next length; the offset++ at the top of the loop then steps
        // past it.
        if (offset < dataLength) {
          chunkLength = data[offset].code
          continue
        }
        if (secondBlob) break
        data = ""
        dataLength = "".length
        chunkLength = 17
        offset = -1
        mask = 110
        secondBlob = true
      }
      encryptedStrings = decoded
      decryptedStrings = arrayOfNulls(18)
    }

    // Decodes and caches the string selected by id and seed
    private fun decryptString(id: Int, key: Int, seed: Int): String {
      // Only the low 16 bits of id XOR seed XOR the constant are kept, and the result must fall in
      // 0..17 or the array access throws.
      val index = (id xor seed xor 0xffffb8d7.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        val shift = SHIFT_TABLE[chars[0].code and 0xff]
        val mixed = key xor seed
        // Both keys are one byte of key XOR seed minus the table shift, wrapped into 0..255; for
        // example, a low byte of 10 with a shift of 30 gives 10 - 30 + 256 = 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key rotates right by 3 within a byte and is XORed with the char just decoded, so
            // every output depends on the earlier chars of the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }

  // Copy-on-write lets handleQuery iterate while handlers are added or removed on other threads.
  private val handlers: CopyOnWriteArrayList<CefMessageRouterHandler> = CopyOnWriteArrayList()
  // MultiMap does no locking of its own, so every read and write below holds its monitor.
  private val pendingQueries: MultiMap<CefMessageRouterHandler, CompletableCefQueryCallback> = MultiMap()

  // Handlers and pending callbacks stay as they are after dispose.
  override fun dispose() {
    // Do nothing
  }

  override fun addHandler(handler: CefMessageRouterHandler, first: Boolean): Boolean {
    if (first) {
      // With first set, the handler is asked before all others; duplicates are not checked, and
      // the call always reports success.
      handlers.add(0, handler)
    }
    else {
      handlers.add(handler)
    }
    return true
  }

  override fun removeHandler(handler: CefMessageRouterHandler): Boolean {
    val found = handlers.remove(handler)
    // Callbacks are only cancelled here, not removed; each waiting handleQuery removes its own
    // entry in its finally block.
    if (found) synchronized(pendingQueries) {
      pendingQueries[handler].forEach { it.cancel(decryptString(-37446793, 37448898, 116028578931619L.toInt())) }
    }
    return found
  }

  override fun cancelPending(browser: CefBrowser?, handler: CefMessageRouterHandler?) {
    synchronized(pendingQueries) {
      pendingQueries.entrySet().forEach { entry ->
        if (handler != null && handler != entry.key) return@forEach
        entry.value.forEach { callback ->
          if (browser == null || browser == callback.browser)
            callback.cancel(decryptString(1796325154, 1796335083, 124831428118515L.toInt()))
        }
      }
    }
  }

  private fun log(browser: CefBrowser, query: RdCefQuery, messageProvider: () -> String) {
    // Returning early means the message lambda is never evaluated when debug is off.
    if (!LOG.isDebugEnabled) return
    LOG.debug(decryptString(76332757, -76333350, 132933456430602L.toInt()) + browser.getIdentifier() + decryptString(76332756, 76332226, 132933456430602L.toInt()) + query.queryId + decryptString(76332759, -76318295, 132933456430602L.toInt()) + messageProvider())
  }

  suspend fun handleQuery(browser: CefBrowser, query: RdCefQuery): RdCefQueryResponse? {
    log(browser, query) { decryptString(150806179, -150807787, 43692551480959L.toInt()) + query.persistent + decryptString(150806180, -150820258, 43692551480959L.toInt()) + query.request }
    val frame = fromModel(query.frame)
    for (handler in handlers) {
      // A new callback for each handler, so a handler that declines never shares a callback with
      // the one that accepts.
      val callback = CompletableCefQueryCallback(browser)
      if (handler.onQuery(browser, frame, query.queryId, query.request, query.persistent, callback)) {
        log(browser, query) { decryptString(-554019660, -554035936, 30705275235438L.toInt()) + handler }
        synchronized(pendingQueries) {
          // Registered before awaiting, so cancellations from other threads can reach this
          // callback.
          pendingQueries.putValue(handler, callback)
        }
        // The trailing also logs only a normal result, because both catch branches leave without
        // reaching it.
        return try {
          callback.await()
        }
        catch (canceled: OurCancellationException) {
          handler.onQueryCanceled(browser, frame, query.queryId)
          log(browser, query) { decryptString(839988482, -839988303, 111749914070490L.toInt()) + canceled.message }
          return RdCefQueryFailure(-1, canceled.message)
        }
        catch (canceled: CancellationException) {
          handler.onQueryCanceled(browser, frame, query.queryId)
          log(browser, query) { decryptString(-508931736, 508947542, 50298870950321L.toInt()) }
          // Any other cancellation is passed on to the caller after the handler has been told.
          throw canceled
        }
        finally {
          synchronized(pendingQueries) {
            pendingQueries.remove(handler, callback)
          }
        }.also { result ->
          log(browser, query) { decryptString(1240144875, 1240156737, 20051962143532L.toInt()) + result }
        }
      }
    }
    log(browser, query) { decryptString(1938709551, 1938702163, 18019744081129L.toInt()) }
    // No handler claimed the query, or there were no handlers: failure code -1 with no message.
    return RdCefQueryFailure(-1, null)
  }
}
