/*
 * Runs one traced connection attempt. It emits a marker span, then opens a main span and makes it
 * current. Inside that span it tries to connect the transport within a timeout under a nested
 * lifetime, and on success passes the handle to the connection handler. Span names and log text
 * come from decode. decode reads pooled entries by an index derived from its id and the shared
 * key, unmasks them with a rolling XOR and caches the result per index.
 */
package com.jetbrains.rdserver.connection

import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.I.B.I.o
import com.intellij.remoteDev.tracing.RDCT
import com.jetbrains.rd.platform.protocol.EdtScheduler
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.actions.ActionTimestamp
import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.SpanBuilder
import io.opentelemetry.api.trace.StatusCode
import io.opentelemetry.context.Scope
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CancellationException
import kotlin.time.Duration

internal class ConnectionSpanRunner(
    private val lifetime: Lifetime,
    private val transportType: TransportType,
    private val name: String,
    private val handler: ConnectionHandler,
    private val flag: Boolean,
    private val target: o,
) {
    /**
     * Ends without error status in two cases: a timeout, which only logs a warning, and
     * cancellation, which is rethrown untouched. Any other throwable marks the main span ERROR
     * before it propagates.
     */
    suspend fun run() {
        val timestamps: Array<ActionTimestamp>? = ConnectionHandler.getTimestamps()
        // Truncates the Long literal to its low 32 bits; every decode call gets this same key, so
        // index and mask derivation stay consistent.
        val key = 59148707928080L.toInt()
        val tracer = TelemetryManager.getTracer(RDCT)
        val base = decode(1581621690 + 52767, 1581621690 + 27931, key)
        // Started and ended at once, so this span records only a point in time just before the
        // main span begins.
        tracer.spanBuilder(base + decode(1581621690 + 52766, 1581621690 + 38218, key))
            .startSpan()
            .end()
        val builder: SpanBuilder = tracer.spanBuilder(base)
        // Ended in the finally block on every path, including the early return on timeout.
        val span: Span = builder.startSpan()

        try {
            val scope: Scope = span.makeCurrent()
            scope.use {
                // A child of the runner's lifetime, handed only to the transport connection
                // attempt.
                val nested = lifetime.createNested()
                val duration: Duration = com.intellij.platform.split.connection.f.f.l.o.o().f()
                // Yields null when the duration elapses, since the block is cancelled, and also
                // when connectTransport itself returns null.
                val handle = withTimeoutOrNull(duration) {
                    connectTransport(target, nested)
                }
                if (handle == null) {
                    ConnectionLog.logger().warn(decode(1581621690 + 52771, 1581621690 + 46723, key)
                        + transportType + decode(1581621690 + 52770, 1581621690 + 47533, key)
                        + name + decode(1581621690 + 52773, -1581621690 - 35280, key))
                    // Returning from inside use still closes the scope, and the finally block then
                    // ends the span with its status unset.
                    return
                }
                // Receives the outer lifetime, not the nested one created for the connection
                // attempt.
                handler.connect(lifetime, handle, EdtScheduler, flag)
            }
        } catch (cancellation: CancellationException) {
            // Kotlin's CancellationException is this same Java class, so coroutine cancellation
            // skips the generic handler and never marks the span as failed.
            throw cancellation
        } catch (error: Throwable) {
            span.setStatus(StatusCode.ERROR)
            throw error
        } finally {
            span.end()
        }
    }

    private companion object {
        // Per-position mask applied to every packed entry, together with 82.
        private val PACKED_KEY = intArrayOf(126, 57, 54, 25, 80, 29, 67)

        /**
         * Indexed by the low byte of an entry's first char, giving the shift that offsets both
         * starting masks in decode.
         */
        private val SUBSTITUTION = intArrayOf(
            215, 58, 32, 116, 89, 31, 11, 43, 42, 193,
            151, 15, 52, 187, 241, 129, 71, 202, 125, 183,
            213, 94, 95, 47, 4, 144, 178, 112, 123, 9,
            99, 244, 83, 153, 216, 105, 62, 199, 14, 186,
            23, 252, 110, 17, 87, 148, 67, 207, 152, 56,
            195, 85, 138, 222, 249, 166, 167, 44, 7, 38,
            48, 82, 231, 232, 35, 59, 243, 176, 0, 92,
            93, 228, 111, 70, 75, 79, 218, 237, 126, 188,
            26, 248, 185, 19, 157, 173, 208, 45, 63, 179,
            139, 226, 134, 1, 16, 28, 201, 180, 55, 137,
            106, 30, 73, 122, 84, 39, 104, 245, 77, 223,
            60, 76, 115, 133, 5, 236, 156, 107, 149, 255,
            146, 8, 159, 194, 108, 136, 103, 224, 239, 163,
            242, 86, 120, 254, 119, 171, 175, 117, 66, 20,
            181, 235, 190, 61, 247, 124, 174, 250, 140, 78,
            170, 6, 209, 12, 145, 177, 72, 214, 109, 219,
            49, 225, 50, 246, 57, 114, 169, 13, 230, 191,
            21, 205, 198, 158, 10, 127, 100, 217, 227, 221,
            160, 128, 41, 90, 206, 197, 161, 210, 64, 51,
            196, 40, 150, 251, 172, 27, 24, 18, 53, 143,
            220, 155, 234, 168, 147, 36, 182, 238, 229, 211,
            113, 80, 96, 135, 184, 69, 131, 3, 130, 65,
            34, 81, 68, 33, 162, 203, 164, 240, 74, 200,
            29, 142, 233, 189, 25, 91, 121, 118, 141, 212,
            88, 22, 98, 37, 154, 102, 192, 132, 97, 101,
            204, 2, 46, 253, 165, 54,
        )

        /**
         * Both arrays share decode's index, which therefore must fall in 0..7; cache keeps
         * finished strings so each entry is unmasked once.
         */
        private val pool = arrayOfNulls<String>(8)
        private val cache = arrayOfNulls<String>(8)

        init {
            val next = unpack("", '!'.code, 0)
            unpack("", '\u0014'.code, next)
        }

        // Splits a blob of length-prefixed entries into the pool, unmasking each entry.
        private fun unpack(packed: String, firstLength: Int, start: Int): Int {
            // The first entry's length comes from firstLength and each later length from the char
            // just before that entry; the 7-entry mask repeats every seven chars.
            var slot = start
            var pos = 0
            var length = firstLength
            while (true) {
                val chars = packed.substring(pos, pos + length).toCharArray()
                for (i in chars.indices) {
                    chars[i] = (chars[i].code xor (82 xor PACKED_KEY[i % 7])).toChar()
                }
                pool[slot++] = String(chars).intern()
                pos += length
                // Returns the next free slot so a second call appends after the first call's
                // entries.
                if (pos >= packed.length) return slot
                length = packed[pos++].code
            }
        }

        private fun decode(id: Int, seed: Int, key: Int): String {
            // Keeps only the low 16 bits of id xor key xor the constant.
            val index = (id xor key xor 0xfffff7c9.toInt()) and 0xffff
            cache[index]?.let { return it }
            val chars = pool[index]!!.toCharArray()
            val shift = SUBSTITUTION[chars[0].code and 0xff]
            val mixed = seed xor key
            // Derives starting masks from the low and second bytes of seed xor key minus the
            // shift, wrapped into 0..255; for example, low byte 10 with shift 30 gives -20 + 256 =
            // 236.
            var even = (mixed and 0xff) - shift
            if (even < 0) even += 256
            var odd = ((mixed and 0xffff) ushr 8) - shift
            if (odd < 0) odd += 256
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor even).toChar()
                    // Each mask rotates right by 3 within a byte and then mixes in the char just
                    // decoded, so later chars of the same parity depend on earlier ones.
                    even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
                } else {
                    chars[i] = (chars[i].code xor odd).toChar()
                    odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
                }
            }
            // Interned and stored, so repeated calls with the same id return the identical
            // instance from cache.
            val result = String(chars).intern()
            cache[index] = result
            return result
        }
    }
}
