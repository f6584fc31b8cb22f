/*
 * Serves a CEF browser request by replaying it through a java.net URLConnection and streaming the
 * response back to the browser. processRequest opens the connection and copies the URL, headers,
 * method and body; CEF then calls getResponseHeaders and readResponse, and all three share the
 * single connection field, so processRequest must succeed first. cancel closes the input stream
 * only once a connection exists. Debug log messages come from a companion string table that is
 * decoded on first use.
 */
package com.jetbrains.rdserver.cef

import com.jetbrains.rd.platform.codeWithMe.cef.asByteArray
import org.cef.callback.CefCallback
import org.cef.handler.CefResourceHandler
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse
import java.io.BufferedOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

class BackendDefaultCefResourceHandler : CefResourceHandler {
  /**
   * Assigned only in processRequest; reading it earlier throws
   * UninitializedPropertyAccessException, which is why cancel checks isInitialized.
   */
  private lateinit var connection: URLConnection

  override fun processRequest(request: CefRequest, callback: CefCallback): Boolean {
    try {
      connection = URL(request.url).openConnection()
      // getHeaderMap fills a fresh HashMap, and setRequestProperty replaces any earlier value
      // stored under the same header name.
      for ((header, value) in HashMap<String, String>().apply { request.getHeaderMap(this) }) {
        connection.setRequestProperty(header, value)
      }

      (connection as? HttpURLConnection)?.let { httpConnection ->
        httpConnection.instanceFollowRedirects = false
        httpConnection.requestMethod = request.method

        // A body is written only when the request has post data; opening the output stream sends
        // it before any response is read.
        request.postData.asByteArray()?.let { postData ->
          httpConnection.doOutput = true
          httpConnection.outputStream.buffered().use {
            it.write(postData)
          }
        }
      }
    } catch (e: IOException) {
      LOG.debug(decodeString(1994169480, -1994170223, -1994192343) + request.url, e)
      // Returning false means the request is not handled by this handler.
      return false
    }

    // Signals CEF that response headers can now be requested.
    callback.Continue()
    return true
  }

  override fun getResponseHeaders(response: CefResponse, responseLength: IntRef, redirectUrl: StringRef) {
    // HttpURLConnection reports its status line under a null key, which is skipped; repeated
    // values are joined with ", ".
    for ((header, value) in connection.headerFields) {
      header?.let {
        response.setHeaderByName(it, value.joinToString(), true)
      }
    }

    // Non-HTTP connections such as file URLs report 200, while an HTTP connection whose status
    // cannot be read reports -1.
    val statusCode = (connection as? HttpURLConnection)?.let {
      try {
        it.responseCode
      }
      catch (e: IOException) {
        LOG.debug(decodeString(-905332454, 905333938, 905326518), e)
        -1
      }
    } ?: 200
    response.status = statusCode

    val contentType = connection.contentType
    // Drops parameters, e.g. "text/html; charset=UTF-8" becomes "text/html"; a null content type
    // leaves mimeType null.
    response.mimeType = contentType?.let {
      val endIndex = contentType.indexOf(';')
      if (endIndex == -1) contentType else contentType.substring(0, endIndex)
    }

    // contentLength is -1 when the server gives no length.
    responseLength.set(connection.contentLength)
  }

  override fun readResponse(dataOut: ByteArray, bytesToRead: Int, bytesRead: IntRef, callback: CefCallback): Boolean {
    val read = try {
      connection.getInputStream().read(dataOut, 0, bytesToRead)
    } catch (e: IOException) {
      LOG.debug(decodeString(-1804934370, 1804951433, 1804957097), e)

      -1
    }

    // Both end of stream (-1) and a failed read end the response by returning false; zero bytes
    // also counts as finished.
    return if (read > 0) {
      bytesRead.set(read)
      true
    } else {
      false
    }

  }

  override fun cancel() {
    if (!::connection.isInitialized) return
    try {
      connection.getInputStream().close()
    } catch (e: IOException) {
    }
  }

  companion object {
    /**
     * Cycled by character position modulo 7 while unpacking.
     */
    private val CHUNK_KEYS = intArrayOf(102, 43, 57, 39, 3, 1, 110)

    /**
     * Indexed by the low byte of a string's first character to pick a decoding offset.
     */
    private val KEY_OFFSETS = intArrayOf(
      78, 134, 202, 66, 89, 217, 219, 206, 22, 59, 107, 228, 32, 54, 44, 205,
      224, 175, 112, 238, 14, 51, 176, 127, 167, 28, 108, 114, 68, 178, 103, 137,
      246, 1, 46, 105, 118, 196, 65, 244, 102, 20, 55, 253, 62, 191, 237, 140,
      3, 155, 213, 29, 229, 212, 88, 79, 147, 92, 255, 11, 251, 13, 6, 8,
      75, 40, 67, 168, 115, 80, 161, 247, 254, 214, 85, 187, 56, 169, 146, 226,
      190, 91, 151, 125, 163, 26, 135, 61, 76, 70, 74, 234, 227, 119, 110, 235,
      30, 52, 98, 216, 162, 39, 145, 77, 2, 193, 232, 63, 43, 144, 41, 195,
      130, 159, 143, 207, 199, 233, 7, 101, 132, 139, 57, 218, 53, 181, 177, 60,
      198, 81, 220, 158, 37, 239, 210, 84, 201, 129, 208, 120, 197, 117, 116, 179,
      184, 241, 83, 33, 23, 133, 166, 126, 172, 209, 90, 211, 122, 165, 185, 49,
      104, 111, 222, 164, 245, 183, 243, 113, 0, 12, 153, 96, 157, 154, 188, 72,
      25, 15, 149, 203, 16, 48, 93, 200, 182, 86, 17, 242, 189, 252, 240, 69,
      19, 236, 109, 35, 21, 160, 124, 136, 170, 38, 148, 73, 71, 94, 215, 45,
      4, 18, 249, 31, 250, 58, 131, 24, 82, 64, 231, 194, 138, 230, 152, 5,
      171, 156, 10, 141, 223, 27, 50, 248, 87, 142, 123, 225, 174, 97, 186, 36,
      180, 106, 47, 100, 128, 42, 95, 9, 150, 121, 192, 99, 221, 34, 204, 173
    )

    private val encodedStrings = arrayOfNulls<String>(17)
    private val decodedStrings = arrayOfNulls<String>(17)

    init {
      // The encoded strings are packed as length-prefixed chunks in two segments, each with its own key
      val count = unpackSegment("", 7, 80, 0)
      unpackSegment("", 8, 62, count)
    }

    /**
     * Each chunk is XORed with key combined with CHUNK_KEYS, and the character after a chunk gives
     * the next chunk's length; the returned next free slot lets the second segment continue
     * filling encodedStrings after the first.
     */
    private fun unpackSegment(data: String, firstLength: Int, key: Int, start: Int): Int {
      var count = start
      var position = -1
      var length = firstLength
      while (true) {
        position++
        val chars = data.substring(position, position + length).toCharArray()
        var i = 0
        do {
          chars[i] = (chars[i].code xor (key xor CHUNK_KEYS[i % 7])).toChar()
          i++
        } while (i < chars.size)
        encodedStrings[count++] = String(chars).intern()
        position += length
        if (position >= data.length) return count
        length = data[position].code
      }
    }

    // Strings are decoded on first use and cached afterwards
    private fun decodeString(selector: Int, seed: Int, key: Int): String {
      // Keeps the low 16 bits, so the three arguments together select one table slot.
      val index = (selector xor key xor 0xffff96a7.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val offset = KEY_OFFSETS[chars[0].code and 0xff]
        val mixed = seed xor key
        // Wraps below zero into 0..255, e.g. a low byte of 10 with offset 30 gives -20, then 236.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Rotates the key right by 3 within 8 bits and mixes in the decoded character, so each
            // even position depends on the previous one.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }

}
