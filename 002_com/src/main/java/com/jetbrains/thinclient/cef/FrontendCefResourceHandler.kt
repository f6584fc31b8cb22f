/*
 * Serves one browser resource request by forwarding it over an rd model and streaming the answer
 * back into CEF. processRequest starts the resourceRequest call and, on success, stores the
 * response model and lets CEF continue. getResponseHeaders then copies status, headers, length and
 * redirect from that stored model. readResponse drains a fixed-size ByteBuffer and, when it is
 * empty, asks nextDataChunk for a chunk sized to the buffer's capacity. One LifetimeDefinition
 * scopes every pending call so that cancel can end them, and the companion turns indexed, encoded
 * tables into the log texts and the registry key on first use.
 */
package com.jetbrains.thinclient.cef

import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.ide.model.RdCefBrowser
import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.ide.model.RdCefResourceRequest
import com.jetbrains.rd.ide.model.RdCefResponse
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.string.printToString
import java.nio.ByteBuffer
import org.cef.callback.CefCallback
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefResourceHandler
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse

/**
 * Each [FrontendCefResourceHandler] object is used for a single resource request.
 */
class FrontendCefResourceHandler(
    private val browserId: Int,
    private val model: RdCefBrowser,
    private val frame: RdCefFrame?,
    private val requestId: Long,
    private val callbackScheduler: IScheduler,
) : CefResourceHandler {
    /**
     * Both the resourceRequest call and every nextDataChunk call are advised under this lifetime,
     * so terminating it in cancel stops their callbacks.
     */
    private val lifetime = LifetimeDefinition()
    /**
     * Set only in the success branch of processRequest; getResponseHeaders and readResponse rely
     * on CEF calling them after callback.Continue(), since reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var responseModel: RdCefResponse

    /**
     * The registry value defaults to 16 and is limited to 1..1024, then scaled by 1024, so the
     * buffer holds 16 KiB by default and between 1 KiB and 1 MiB.
     */
    private val packetSize = Registry.intValue(
        decryptString(-121895100 + -(-24902 and 0xFFFF), -121895100 + -(-28343 and 0xFFFF), 120778653378882L.toInt()),
        16, 1, 1024) * 1024
    /**
     * Flipping a fresh buffer sets its limit to 0, so remaining() is 0 and the first readResponse
     * goes straight to fetching a chunk.
     */
    private val buffer = ByteBuffer.allocate(packetSize).flip()
    /**
     * Becomes true once a received chunk fails to fill the buffer; after that buffer is drained,
     * readResponse reports the end.
     */
    private var eof = false

    /**
     * Returning true tells CEF the request is handled asynchronously; the outcome arrives later
     * through callback on callbackScheduler.
     */
    override fun processRequest(request: CefRequest, callback: CefCallback): Boolean {
        log { decryptString(-158594700 + -(-22797 and 0xFFFF), 158594700 + (-2010 and 0xFFFF), 11570483241819L.toInt()) + request }

        val resourceRequest = RdCefResourceRequest(request.toModel(), frame)

        model.resourceRequest.startAndAdviseOn(lifetime, callbackScheduler, resourceRequest) {
            when (it) {
                is RdTaskResult.Success -> {
                    responseModel = it.value
                    log {
                        decryptString(-997966980 + -(-14521 and 0xFFFF), 998098050 - (-6957 and 0xFFFF), 25846115153389L.toInt()) +
                            responseModel.printToString()
                    }
                    // A negative status from the remote side is treated as a refusal and cancels
                    // the request; otherwise CEF proceeds to getResponseHeaders.
                    if (responseModel.status < 0) callback.cancel() else callback.Continue()
                }
                is RdTaskResult.Cancelled -> {
                    log { decryptString(-1221965610 + -(-24746 and 0xFFFF), -1221965610 - 22055, 12351103952985L.toInt()) }
                    // Cancellation and fault both end the request the same way, so CEF receives no
                    // distinct error for either.
                    callback.cancel()
                }
                is RdTaskResult.Fault -> {
                    log { decryptString(1963559670 + (-9068 and 0xFFFF), -1963559670 + -(-16681 and 0xFFFF), 67390000473684L.toInt()) }
                    // TODO: what error can we return?
                    callback.cancel()
                }
            }
        }
        return true
    }

    override fun getResponseHeaders(response: CefResponse, responseLengthRef: IntRef, redirectUrlRef: StringRef) {
        log { decryptString(-2017691580 - 21480, -2017691580 - 25079, 66647284802947L.toInt()) }

        // The numeric error code is mapped back to the CEF enum through findByCode.
        response.error = CefLoadHandler.ErrorCode.findByCode(responseModel.errorCode)
        response.status = responseModel.status
        response.statusText = responseModel.statusText
        response.mimeType = responseModel.mimeType
        // associate keeps the last value for a repeated header name, so duplicate headers collapse
        // into one entry.
        response.headerMap = responseModel.headers.associate { header -> header.name to header.value }

        responseLengthRef.set(responseModel.length)
        redirectUrlRef.set(responseModel.redirectUrl)
    }

    /**
     * Works in two phases: if the buffer still holds data, up to bytesToRead bytes are copied
     * synchronously; otherwise a new chunk is fetched and CEF is told to wait. Example: with 16384
     * buffered bytes and a request for 8192, 8192 are copied and the other 8192 serve the next
     * call.
     */
    override fun readResponse(dataOut: ByteArray, bytesToRead: Int, bytesRead: IntRef, callback: CefCallback): Boolean {
        var remaining = buffer.remaining()
        if (remaining > 0) {
            remaining = bytesToRead.coerceAtMost(remaining)
            buffer.get(dataOut, 0, remaining)
            bytesRead.set(remaining)
            log {
                decryptString(-1638768210 - -(-29489 and 0xFFFF), 1638768210 - 24456, 52289588080545L.toInt()) + remaining +
                    decryptString(-1638768210 - -(-29490 and 0xFFFF), 1638768210 - 9266, 52289588080545L.toInt())
            }
            return true
        }

        // Zero bytes with a true result tells CEF that data will follow after callback.Continue();
        // zero with false ends the response.
        bytesRead.set(0)

        if (eof) {
            log { decryptString(2087551890 + (-6569 and 0xFFFF), 2087551890 + (-10665 and 0xFFFF), 85643735476283L.toInt()) }
            return false
        }

        // clear resets the position to 0 and the limit to capacity so the incoming chunk is
        // written from the start.
        buffer.clear()
        log { decryptString(-1686608760 - -29982, 1686608760 - 18823, 132485169584245L.toInt()) }
        responseModel.nextDataChunk.startAndAdviseOn(lifetime, callbackScheduler, buffer.capacity()) {
            when (it) {
                is RdTaskResult.Success -> {
                    // Relies on the chunk being no longer than the requested capacity, since a
                    // larger array makes put throw BufferOverflowException. With 16384 bytes of
                    // capacity, a 5000-byte chunk leaves 11384 free and sets eof; an exactly full
                    // chunk keeps eof false, so another, possibly empty, chunk is requested.
                    buffer.put(it.value)

                    // A chunk that does not fill the buffer is the last one.
                    eof = buffer.hasRemaining()
                    // flip sets the limit to the bytes just written and the position to 0, so the
                    // next readResponse reads exactly this chunk.
                    buffer.flip()

                    log { decryptString(348515130 + 5112, -348515130 - -7723, 83279764373219L.toInt()) + eof }
                    callback.Continue()
                }
                is RdTaskResult.Cancelled -> {
                    log { decryptString(341044140 - (-28574 and 0xFFFF), -341044140 - -(-25216 and 0xFFFF), 92024310274716L.toInt()) }
                    callback.cancel()
                }
                is RdTaskResult.Fault -> {
                    log { decryptString(-1489086270 + -(-18854 and 0xFFFF), 1489086270 + (-10430 and 0xFFFF), 95063317013439L.toInt()) }
                    // TODO: what error should we return?
                    callback.cancel()
                }
            }
        }
        return true
    }

    /**
     * Terminating the lifetime drops any pending resourceRequest or nextDataChunk result, so no
     * callback fires after CEF has cancelled.
     */
    override fun cancel() {
        log { decryptString(-602922000 - -1625, 602922000 - 6276, 127602875460509L.toInt()) }
        lifetime.terminate()
    }

    /**
     * The message lambda runs only when debug logging is on, and each line is prefixed with
     * browserId and requestId so that concurrent handlers can be told apart.
     */
    private fun log(messageProvider: () -> String) {
        if (LOG.isDebugEnabled) LOG.debug(
            decryptString(-2063959290 - -(-18961 and 0xFFFF), 2063959290 - (-1858 and 0xFFFF), 117323557728562L.toInt()) + browserId +
                decryptString(-2063959290 - -(-18960 and 0xFFFF), 2063959290 - (-17177 and 0xFFFF), 117323557728562L.toInt()) + requestId +
                decryptString(-2063959290 - -(-18959 and 0xFFFF), -2063959290 - -(-2269 and 0xFFFF), 117323557728562L.toInt()) +
                messageProvider()
        )
    }

    companion object {
        // Per-position mask applied when unpacking the packed string table.
        private val CHUNK_MASK = intArrayOf(13, 119, 37, 70, 54, 20, 114)

        // Substitution table selected by the first character of an encrypted string.
        private val SHIFT_TABLE = intArrayOf(
            119, 21, 230, 218, 202, 161, 57, 241, 59, 95,
            94, 58, 77, 154, 13, 25, 145, 134, 219, 71,
            240, 111, 135, 82, 150, 68, 184, 22, 137, 85,
            177, 254, 44, 128, 196, 231, 208, 164, 190, 200,
            198, 204, 8, 38, 139, 207, 155, 158, 199, 179,
            127, 243, 250, 132, 227, 34, 165, 29, 39, 72,
            236, 131, 32, 237, 153, 102, 178, 114, 37, 9,
            181, 126, 28, 195, 80, 186, 191, 141, 31, 96,
            162, 51, 239, 217, 97, 225, 220, 125, 1, 36,
            253, 242, 66, 33, 49, 146, 156, 248, 47, 6,
            228, 89, 2, 185, 45, 124, 113, 152, 109, 27,
            5, 169, 84, 115, 121, 216, 130, 63, 244, 19,
            226, 69, 24, 171, 118, 75, 116, 123, 187, 221,
            23, 206, 210, 249, 91, 101, 11, 144, 12, 222,
            224, 168, 62, 180, 18, 238, 70, 79, 252, 15,
            93, 213, 106, 64, 16, 108, 203, 136, 48, 60,
            46, 112, 78, 174, 211, 120, 163, 188, 74, 10,
            87, 7, 98, 247, 133, 170, 43, 99, 20, 167,
            138, 255, 103, 176, 100, 209, 14, 76, 0, 3,
            251, 142, 157, 183, 173, 35, 147, 107, 166, 192,
            245, 86, 232, 201, 4, 52, 81, 246, 182, 83,
            197, 223, 88, 160, 90, 205, 189, 151, 129, 122,
            148, 229, 50, 42, 140, 61, 67, 30, 117, 175,
            55, 17, 26, 65, 149, 235, 92, 215, 214, 105,
            110, 54, 40, 212, 41, 172, 53, 193, 233, 159,
            56, 143, 234, 194, 73, 104,
        )

        /**
         * Holds the encoded texts, indexed by the value decryptString derives from its arguments.
         */
        private val encryptedStrings: Array<String?>
        /**
         * Cache parallel to encryptedStrings; a slot stays null until that index is first decoded.
         */
        private val decryptedStrings: Array<String?>

        // Strings are stored encrypted and decoded lazily on first use.
        init {
            // Both unpack passes fill one 31-slot array; the second pass starts at the index
            // returned by the first.
            val strings = arrayOfNulls<String>(31)
            val count = unpackStrings("", 5, 39, strings, 0)
            unpackStrings("", 19, 71, strings, count)
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(31)
        }

        /**
         * Splits [data] into length-prefixed chunks, unmasks each with [key] and stores them from [start] on.
         * Returns the next free index in [out].
         */
        private fun unpackStrings(data: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
            // Each chunk is prefixed by one character whose code gives its length; the first
            // chunk's length comes from the caller instead.
            var count = start
            var chunkLength = firstLength
            // Starting at -1 lets the increment at the loop head land on 0 for the first chunk and
            // step past each length character afterwards.
            var pos = -1
            while (true) {
                pos++
                val chars = data.substring(pos, pos + chunkLength).toCharArray()
                var charIndex = 0
                do {
                    // Every character is xored with key xor CHUNK_MASK[i % 7]; with key 39,
                    // character 0 is xored with 39 xor 13 = 42.
                    chars[charIndex] = (chars[charIndex].code xor (key xor CHUNK_MASK[charIndex % 7])).toChar()
                    charIndex++
                } while (charIndex < chars.size)
                out[count++] = String(chars).intern()
                pos += chunkLength
                // When pos has reached the end, the last chunk has been consumed; otherwise the
                // character at pos gives the next chunk's length.
                if (pos >= data.length) return count
                chunkLength = data[pos].code
            }
        }

        private fun decryptString(indexPart: Int, keyPart: Int, salt: Int): String {
            // Only the low 16 bits are kept, and the result must fall within 0..30 to address the
            // 31 slots.
            val index = (indexPart xor salt xor 0x41ca) and 0xffff
            if (decryptedStrings[index] == null) {
                val chars = encryptedStrings[index]!!.toCharArray()
                // The low byte of the first encoded character picks the shift that is subtracted
                // from both starting keys.
                val shift = SHIFT_TABLE[chars[0].code and 0xff]
                val mixed = keyPart xor salt
                var evenKey = (mixed and 0xff) - shift
                // Wraps the difference back into 0..255; for example 10 - 200 = -190 becomes 66.
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (pos in chars.indices) {
                    if (pos % 2 == 0) {
                        chars[pos] = (chars[pos].code xor evenKey).toChar()
                        // The key is rotated right by 3 within a byte and then xored with the
                        // decoded character, so each output depends on every earlier character of
                        // the same parity.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[pos].code) and 0xff
                    } else {
                        chars[pos] = (chars[pos].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[pos].code) and 0xff
                    }
                }
                // Interned and cached, so later calls with the same index skip decoding and return
                // this instance.
                decryptedStrings[index] = String(chars).intern()
            }
            return decryptedStrings[index]!!
        }
    }
}
