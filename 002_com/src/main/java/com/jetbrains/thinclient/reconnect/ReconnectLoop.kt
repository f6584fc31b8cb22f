/*
 * Drives one reconnection: it launches a background task, then calls the owner's connect in a loop
 * until a call returns, and ends by reporting the time spent. Each attempt reads the newest
 * ConnectionInfo from the flow, so a target change is picked up on the next attempt. The attempt's
 * nested lifetime is terminated on failure. The background job is cancelled only after a success.
 * Log texts come from a companion table that is filled in the static initializer and turned into
 * readable strings by decode on first use.
 */
package com.jetbrains.thinclient.reconnect

import com.intellij.platform.split.connection.f.B.B
import com.intellij.platform.split.connection.f.B.I
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector
import com.jetbrains.thinclient.reconnect.errors.UnrecoverableConnectionException
import com.jetbrains.thinclient.reconnect.settings.ReconnectSettings
import com.jetbrains.thinclient.reconnect.status.ConnectionStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import kotlin.time.TimeSource

/**
 * Repeatedly tries to connect to the server described by [flow] until an attempt succeeds.
 *
 * Every attempt publishes the Connecting state and runs in its own nested lifetime. A failed attempt is
 * reported and retried after the configured delay; an unrecoverable failure is rethrown unless the target
 * URI changed meanwhile, in which case the loop starts over at once.
 */
internal class ReconnectLoop(
    private val flow: StateFlow<ConnectionInfo>,
    private val owner: ClientConnectionManager,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(owner) {
            val state = flow.value
            ClientConnectionManager.LOG.log(decode(-1724576579, 1724578127, KEY.toInt()) + state.uri)
            // Started before the first attempt and cancelled only on the success path below, so it
            // runs alongside every attempt and wait.
            val backgroundJob = scope.launch(Dispatchers.Default, block = ReconnectBackgroundTask(state, scope))
            // Parent lifetime for all attempts of this reconnection; each attempt gets a child so
            // a failed one can be torn down alone.
            val reconnectLifetime = owner.lifetimes.next()
            // Declared outside the loop because the success log after the loop needs the info of
            // the attempt that returned.
            var current = flow.value
            // Taken before the first attempt, so the elapsed time includes every failed attempt
            // and every retry delay.
            val mark = TimeSource.Monotonic.markNow()

            while (true) {
                // Throws if the scope was cancelled, which stops the loop between attempts and
                // after each delay.
                scope.ensureActive()
                current = flow.value
                ConnectionStatus.tracker.update(ConnectionStateKind.Connecting)

                val attemptLifetime = reconnectLifetime.createNested()
                try {
                    // A normal return from connect is the only way out of the loop other than a
                    // thrown exception; the lifetime of the successful attempt is left running.
                    owner.connect(attemptLifetime.lifetime, current)
                    break
                } catch (e: CancellationException) {
                    // Cancellation is rethrown without reporting, so it is neither counted as a
                    // failed reconnection nor retried.
                    attemptLifetime.terminate()
                    throw e
                } catch (e: Throwable) {
                    attemptLifetime.terminate()
                    CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onReconnectionFailed(
                        owner.context.sessionInfo.I(),
                        true,
                        owner.context.sessionInfo.e(),
                        owner.context.pingTracker.pingDirect.value,
                        owner.context.pingTracker.pingUiThread.value,
                    )

                    // Any throwable that is neither B nor UnrecoverableConnectionException counts
                    // as recoverable, including Errors, and leads to a wait and a new attempt.
                    if (e !is B && e !is UnrecoverableConnectionException) {
                        // Recoverable failure: wait and try again.
                        val retryDelay = ReconnectSettings.instance.state().retryDelay
                        ClientConnectionManager.LOG.log(
                            decode(-1724576587, 1724578268, KEY.toInt()) + e.message +
                                decode(-1724576588, -1724556371, KEY.toInt()) + retryDelay.toString(),
                            e,
                        )
                        // The delay is read from the settings on every failure, so a changed
                        // setting applies to the next wait. The delay is cancellable.
                        delay(retryDelay)
                        continue
                    }

                    // An unrecoverable failure is ignored when the target moved to another URI meanwhile.
                    val newUri = flow.value.uri
                    // For example, an unrecoverable failure for URI A while the flow already holds
                    // URI B retries at once, with no delay, and the next attempt reads B.
                    if (current.uri != newUri) {
                        ClientConnectionManager.LOG.log(
                            decode(-1724576580, -1724551065, KEY.toInt()) + newUri +
                                decode(-1724576577, 1724561567, KEY.toInt()) + current.uri +
                                decode(-1724576578, 1724573450, KEY.toInt())
                        )
                        continue
                    }

                    if (e is B) {
                        ClientConnectionManager.LOG.log(
                            decode(-1724576583, 1724570569, KEY.toInt()) + e.message +
                                decode(-1724576584, -1724567899, KEY.toInt()),
                            e,
                        )
                    } else {
                        ClientConnectionManager.LOG.log(
                            decode(-1724576581, -1724569235, KEY.toInt()) + (e as I).message +
                                decode(-1724576582, -1724548893, KEY.toInt()),
                            e,
                        )
                    }
                    // Rethrown after logging, so the caller of invoke sees the original exception.
                    throw e
                }
            }

            // Measured before the background job is cancelled, so the cancellation is not counted
            // in the time.
            val elapsed = mark.elapsedNow()
            backgroundJob.cancel()
            // If the scope was cancelled while connect was returning, this throws and success is
            // neither recorded nor logged.
            scope.ensureActive()
            owner.logReconnectionSucceeded(elapsed)
            ClientConnectionManager.LOG.log(
                decode(-1724576585, 1724567278, KEY.toInt()) + current.uri +
                    decode(-1724576586, -1724564545, KEY.toInt()) + elapsed.inWholeMilliseconds +
                    decode(-1724576591, -1724568448, KEY.toInt())
            )
        }
    }

    companion object {
        /**
         * Passed to decode after toInt(), which keeps only the low 32 bits.
         */
        private const val KEY = 5194340010028L

        /**
         * Holds 256 entries, so indexing it with a value masked by 0xff, as decode does, always
         * stays in bounds.
         */
        private val OFFSETS = intArrayOf(
            111, 252, 48, 50, 12, 193, 92, 44, 238, 52,
            180, 236, 62, 183, 86, 95, 75, 67, 185, 146,
            250, 58, 170, 176, 199, 137, 142, 184, 188, 99,
            153, 175, 104, 247, 71, 42, 24, 33, 219, 203,
            16, 148, 2, 154, 209, 132, 229, 82, 117, 49,
            97, 118, 57, 91, 93, 206, 241, 43, 208, 22,
            169, 55, 74, 249, 230, 159, 4, 103, 171, 150,
            29, 107, 197, 25, 112, 123, 201, 139, 152, 64,
            136, 133, 164, 138, 135, 212, 243, 128, 27, 200,
            63, 224, 18, 246, 181, 216, 211, 214, 98, 255,
            234, 79, 88, 60, 213, 73, 23, 65, 113, 109,
            106, 14, 85, 21, 235, 143, 163, 240, 254, 108,
            102, 218, 239, 105, 46, 115, 174, 192, 3, 158,
            76, 39, 233, 41, 202, 17, 77, 141, 166, 15,
            223, 34, 227, 144, 179, 40, 87, 222, 126, 31,
            59, 69, 217, 182, 11, 84, 232, 54, 94, 116,
            210, 127, 155, 68, 32, 220, 245, 6, 96, 225,
            207, 242, 160, 151, 253, 35, 20, 204, 1, 101,
            53, 165, 191, 131, 120, 156, 80, 56, 228, 205,
            196, 51, 167, 130, 72, 147, 89, 161, 168, 45,
            9, 186, 26, 215, 19, 124, 149, 194, 7, 189,
            122, 110, 10, 0, 129, 114, 173, 5, 237, 121,
            37, 178, 36, 81, 190, 61, 172, 251, 28, 83,
            100, 248, 195, 78, 226, 231, 140, 221, 90, 47,
            157, 119, 198, 13, 8, 125, 162, 30, 187, 134,
            145, 70, 66, 244, 177, 38,
        )

        /**
         * Filled once by the initializer. Slot i of this array pairs with slot i of
         * decodedStrings.
         */
        private val encryptedStrings: Array<String?>
        /**
         * Lazy cache: a slot stays null until decode first asks for it.
         */
        private val decodedStrings: Array<String?>

        init {
            val strings = arrayOfNulls<String>(14)
            var index = 0
            var data = ""
            var length = data.length
            var chunkLength = 43
            var offset = -1
            var key = 10
            var firstPart = true
            // Each pass reads chunks from data. The character before each chunk gives the chunk's
            // length, and the offset starting at -1 plus the increment skips that character. After
            // the first part, the same loop runs once more over the second part with its own key
            // and first length.
            while (true) {
                offset++
                val chars = data.substring(offset, offset + chunkLength).toCharArray()
                var position = 0
                do {
                    // The mask cycles through seven values by position, so position 7 uses the
                    // same mask as position 0.
                    val mask = when (position % 7) {
                        0 -> 102
                        1 -> 70
                        2 -> 97
                        3 -> 38
                        4 -> 3
                        5 -> 99
                        else -> 77
                    }
                    // Each character is XORed with the pass key combined with the positional mask.
                    chars[position] = (chars[position].code xor (key xor mask)).toChar()
                    position++
                } while (position < chars.size)
                strings[index++] = String(chars).intern()
                offset += chunkLength
                // If data remains, the character right after this chunk becomes the next chunk
                // length; otherwise the pass ends.
                if (offset < length) {
                    chunkLength = data[offset].code
                    continue
                }
                if (!firstPart) {
                    break
                }
                data = ""
                length = data.length
                chunkLength = 3
                offset = -1
                key = 119
                firstPart = false
            }
            encryptedStrings = strings
            decodedStrings = arrayOfNulls(14)
        }

        /** Decodes an entry of the string table on first use and caches it. */
        private fun decode(index: Int, seed: Int, key: Int): String {
            // Call sites pass an index and key that map to a slot here. The result must be below
            // 14, or the array access throws.
            val slot = (index xor key xor 0xffff8491.toInt()) and 0xffff
            if (decodedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                // The shift depends on the low byte of the first stored character, so each entry
                // starts from its own key pair.
                val shift = OFFSETS[chars[0].code and 0xff]
                val mixed = seed xor key
                // Even and odd positions get separate keys from the low and second byte of seed
                // xor key, shifted down and wrapped into 0..255. For example, a low byte of 10
                // with a shift of 20 gives -10 + 256 = 246.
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
                        // After each character, its key is rotated right by three bits within a
                        // byte and XORed with the newly decoded character, so each output depends
                        // on the earlier characters at the same parity.
                        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // Interned and cached, so later calls for this slot skip the decoding and return
                // the same instance.
                decodedStrings[slot] = String(chars).intern()
            }
            return decodedStrings[slot]!!
        }
    }
}
