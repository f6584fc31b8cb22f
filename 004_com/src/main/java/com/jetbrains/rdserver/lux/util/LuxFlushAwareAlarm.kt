/*
 * Watches a component adapter for stalled flushes: an alarm re-arms itself, and each run compares
 * the time since the last notifyFlush call with a configured interval while the adapter holds
 * collected draw operations. When a stall is seen, it logs the state of the window's
 * RepaintManager, buffer strategy, vsync request and a root pane flag, can restore each of them
 * through reflection, and can force a flush. Behaviour is driven by settings read once when the
 * class loads. Log texts, setting names and field names come from a table decoded lazily from the
 * companion object.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")
package com.jetbrains.rdserver.lux.util

import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.diagnostic.logger
import com.intellij.util.Alarm
import com.jetbrains.codeWithMe.model.ReflectiveCalls
import com.jetbrains.rd.platform.codeWithMe.lux.util.setField
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.sun.java.swing.SwingUtilities3
import java.lang.reflect.InvocationTargetException
import java.time.Instant
import javax.swing.RepaintManager
import javax.swing.RootPaneContainer
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

/**
 * Periodically checks that [notifyFlush] keeps being called while the adapter collects draw operations.
 *
 * If no flush happened within [flushAwareIntervalMs], the state of the Swing repaint pipeline is reported
 * and, depending on the settings, the class tries to bring the pipeline back and forces a flush.
 */
class LuxFlushAwareAlarm(private val adapter: LuxComponentAdapter) :
    Alarm(adapter.disposable) {
    /**
     * Starts at construction time, so the first inspection measures the gap from creation when no
     * flush has been reported yet.
     */
    private var lastFlushTime: Instant = Instant.now()

    init {
        // The first check waits a longer delay (default 2000 ms) than the regular interval
        // (default 100 ms). When the feature is disabled, the alarm is never armed.
        if (flushAwareEnabled) schedule(flushAwareFirstFlushDelayMs)
    }

    fun notifyFlush() {
        lastFlushTime = Instant.now()
    }

    private fun inspect() {
        // Only the low 32 bits of the seed are used for string lookups.
        val callSeed = 121111951323803L
        val stringSeed = callSeed.toInt()
        val msSinceLastFlush = Instant.now().toEpochMilli() - lastFlushTime.toEpochMilli()
        val safeCommandAmount = adapter.drawOperationsCollected()

        // Acts only when all three hold: the adapter is bound, at least one draw operation is
        // pending, and more time has passed than the interval. For example, with a 100 ms
        // interval, a gap of 150 ms and 3 pending operations trigger the report, while 150 ms and
        // 0 operations do not.
        if (adapter.isBound && safeCommandAmount > 0 && msSinceLastFlush > flushAwareIntervalMs) {
            val window = adapter.window

            // The window must implement RootPaneContainer; otherwise the cast throws and this run
            // ends without re-arming the alarm.
            val rootPane = (window as RootPaneContainer).rootPane

            val manager = RepaintManager.currentManager(window)!!
            val rm = manager.propertyValue(decryptString(1831454139, -1831445292, stringSeed))!!
                .javaClass.name.split("").last()
            val br = window.bufferStrategy
            val vsa = SwingUtilities3.isVsyncRequested(window)
            // A missing or non-Boolean property yields null, which the recovery step below treats
            // differently from false.
            val dba = rootPane?.propertyValue(decryptString(1831454141, 1831459571, stringSeed)) as? Boolean
            if (flushAwareInformEnabled) {
                val forceFlushNote =
                    if (flushAwareForceFlush) decryptString(1831454140, -1831454317, stringSeed) else ""
                logger.warn(
                    (decryptString(1831454143, -1831444753, stringSeed) + msSinceLastFlush
                        + decryptString(1831454142, -1831441224, stringSeed) + safeCommandAmount
                        + decryptString(1831454129, 1831464864, stringSeed) + forceFlushNote
                        + decryptString(1831454128, 1831438473, stringSeed) + rm
                        + decryptString(1831454131, 1831468491, stringSeed) + br
                        + decryptString(1831454130, 1831454570, stringSeed) + vsa
                        + decryptString(1831454133, -1831439991, stringSeed) + dba
                        + decryptString(1831454132, 1831468394, stringSeed)).trimIndent()
                )
            }

            // Recovery handles four checks independently, and each one changes state only when its
            // value looked wrong.
            if (flushAwareAutoRecovery) {
                logger.info(decryptString(1831454135, 1831447932, stringSeed))
                logger.info(decryptString(1831454134, -1831467006, stringSeed))
                if (rm != decryptString(1831454121, -1831443083, stringSeed)) {
                    logger.info(decryptString(1831454120, -1831459758, stringSeed))
                    // Takes the declared no-argument constructor of a class named by a table
                    // entry, so the following reflective calls can work on a non-public
                    // constructor.
                    val cstr = Class.forName(decryptString(1831454123, -1831446999, stringSeed))
                        .getDeclaredConstructor()
                    val accessArguments = ReflectiveCalls.arguments(true)
                    val enableAccess = ReflectiveCalls.lookupMethod(3494336185594058979L, callSeed)
                    try {
                        enableAccess.invoke(cstr, *accessArguments)
                    } catch (e: InvocationTargetException) {
                        throw e.targetException
                    }
                    val noArguments = ReflectiveCalls.arguments()
                    val instantiate = ReflectiveCalls.lookupMethod(3500716876265107272L, callSeed)
                    val embryo = try {
                        instantiate.invoke(cstr, *noArguments)
                    } catch (e: InvocationTargetException) {
                        throw e.targetException
                    }
                    // Stores the result of the second reflective call into a field of the current
                    // repaint manager.
                    manager.setField(decryptString(1831454122, -1831449605, stringSeed), embryo)
                }

                logger.info(decryptString(1831454125, -1831463299, stringSeed))
                if (br == null) {
                    logger.info(decryptString(1831454124, 1831449205, stringSeed))
                    // Creates a two-buffer strategy only when the window had none.
                    window.createBufferStrategy(2) // double buffered
                }

                logger.info(decryptString(1831454127, 1831440892, stringSeed))
                if (!vsa) {
                    logger.info(decryptString(1831454126, -1831445367, stringSeed))
                    SwingUtilities3.setVsyncRequested(window, true)
                }

                logger.info(decryptString(1831454113, -1831452453, stringSeed))
                // Only an explicit false triggers the change; null leaves the root pane untouched.
                if (dba == false) {
                    logger.info(decryptString(1831454112, 1831464944, stringSeed))
                    rootPane.setField(decryptString(1831454115, 1831465943, stringSeed), true)
                }
            }

            // Forcing a flush does not depend on auto recovery; it happens on every detected stall
            // when enabled.
            if (flushAwareForceFlush)
                adapter.flush()
        }

        // Re-arms the alarm after each run, so checks continue at the regular interval until the
        // owning disposable is disposed.
        if (!isDisposed) schedule(flushAwareIntervalMs)
    }

    private fun schedule(delayMillis: Int) {
        // ModalityState.any() lets the check run even while a modal dialog is open.
        addRequest(::inspect, delayMillis, ModalityState.any())
    }

    companion object {
        private const val STATIC_CALL_SEED = 114379164007019L
        private val staticStringSeed = STATIC_CALL_SEED.toInt()

        /**
         * Seven masks, applied cyclically by character position when segments are decoded.
         */
        private val segmentMasks = intArrayOf(89, 8, 4, 43, 51, 14, 28)

        /**
         * Indexed by the low byte of an entry's first character, so all 256 byte values have a
         * slot.
         */
        private val keyTable = intArrayOf(
            104, 227, 240, 244, 28, 149, 140, 110, 114, 164,
            115, 165, 175, 207, 75, 255, 121, 147, 177, 152,
            154, 218, 20, 31, 117, 116, 33, 78, 87, 150,
            32, 101, 213, 191, 201, 198, 189, 251, 72, 196,
            18, 26, 1, 225, 206, 112, 89, 70, 62, 63,
            168, 180, 178, 85, 220, 6, 24, 80, 61, 187,
            186, 179, 185, 27, 217, 197, 252, 139, 126, 88,
            77, 167, 54, 195, 239, 76, 46, 127, 211, 137,
            243, 230, 228, 209, 95, 30, 131, 79, 224, 84,
            216, 103, 44, 247, 47, 212, 241, 250, 107, 146,
            10, 160, 226, 43, 238, 58, 170, 86, 105, 49,
            184, 144, 94, 188, 122, 50, 174, 132, 204, 68,
            134, 208, 15, 52, 17, 36, 65, 157, 169, 199,
            113, 3, 96, 214, 254, 163, 66, 249, 7, 4,
            130, 202, 34, 12, 233, 222, 21, 56, 91, 182,
            133, 0, 64, 22, 129, 37, 123, 69, 172, 9,
            53, 67, 25, 108, 90, 193, 231, 83, 35, 59,
            128, 151, 200, 73, 11, 106, 235, 82, 141, 119,
            205, 55, 97, 40, 48, 41, 71, 156, 23, 219,
            39, 100, 192, 221, 111, 171, 92, 138, 99, 245,
            145, 246, 236, 162, 232, 42, 142, 153, 210, 125,
            8, 57, 14, 176, 29, 248, 51, 166, 203, 159,
            242, 253, 161, 13, 45, 93, 98, 124, 102, 60,
            74, 120, 135, 234, 2, 143, 190, 173, 237, 148,
            16, 229, 81, 155, 38, 19, 223, 194, 215, 109,
            136, 5, 183, 158, 118, 181
        )

        /**
         * Both arrays have 40 slots and share indexes: decryptedStrings caches the decoded form of
         * the entry at the same position in encryptedStrings.
         */
        private val encryptedStrings: Array<String?>
        private val decryptedStrings: Array<String?>

        init {
            // The second unpack starts at the index the first one returned, so the two sources
            // fill consecutive slots.
            val strings = arrayOfNulls<String>(40)
            val count = unpackStrings("", 7, 98, strings, 0)
            unpackStrings("", 25, 9, strings, count)
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(40)
        }

        private val logger = logger<LuxFlushAwareAlarm>()

        private val FLUSH_AWARE_ENABLED_KEY: String = decryptString(110054763, 110051014, staticStringSeed)
        private val FLUSH_AWARE_INFORM_KEY: String = decryptString(110054762, 110039663, staticStringSeed)
        private val FLUSH_AWARE_INTERVAL_KEY: String = decryptString(110054765, 110058126, staticStringSeed)
        private val FLUSH_AWARE_FIRST_FLUSH_DELAY_KEY: String = decryptString(110054764, -110053730, staticStringSeed)
        private val FLUSH_AWARE_FORCE_FLUSH_KEY: String = decryptString(110054767, 110056929, staticStringSeed)
        private val FLUSH_AWARE_AUTO_RECOVERY: String = decryptString(110054766, -110062938, staticStringSeed)

        /**
         * These are read once at class initialization, so changing a setting takes effect only
         * after a restart.
         */
        private val flushAwareEnabled =
            readSetting(decryptString(110054738, 110042616, staticStringSeed)).isEnabled()
        private val flushAwareInformEnabled =
            readSetting(decryptString(110054741, 110035885, staticStringSeed)).isEnabled()
        private val flushAwareIntervalMs =
            readSetting(decryptString(110054740, 110046319, staticStringSeed)).intSetting(100)
        private val flushAwareFirstFlushDelayMs =
            readSetting(decryptString(110054743, 110040160, staticStringSeed)).intSetting(2000)
        private val flushAwareForceFlush =
            readSetting(decryptString(110054742, -110047123, staticStringSeed)).isEnabled()
        private val flushAwareAutoRecovery =
            readSetting(decryptString(110054761, -110036758, staticStringSeed)).isEnabled()

        /**
         * An absent setting counts as enabled; a present one is enabled only if it reads as
         * "true", ignoring case.
         */
        private fun String?.isEnabled() = this == null || this.toBoolean()
        /**
         * Null or unparsable text falls back to the default, so "abc" with default 100 gives 100.
         */
        private fun String?.intSetting(default: Int): Int = this?.toIntOrNull() ?: default

        private fun readSetting(name: String): String? {
            val arguments = ReflectiveCalls.arguments(name)
            val method = ReflectiveCalls.lookupMethod(-4926350110523927891L, STATIC_CALL_SEED)
            try {
                // The call is made with a null receiver, so the looked-up method is invoked as a
                // static one with the setting name as its only argument.
                return method.invoke(null, *arguments) as String?
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun Any.propertyValue(name: String): Any? =
            this::class.memberProperties
                .find { it.name == name }
                ?.apply { isAccessible = true }
                ?.let { it as KProperty1<Any, *> }
                ?.get(this)

        /** Splits [data] into length-prefixed segments, decodes each one and stores them into [target] from [start]. */
        private fun unpackStrings(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
            var count = start
            // Starting at -1 lets the increment at the top of each loop skip the length character
            // before every segment after the first. With firstLength 3, the first segment is
            // data[0..3), data[3] holds the next length, and the next segment starts at index 4.
            var position = -1
            var length = firstLength
            while (true) {
                position++
                target[count++] = decodeSegment(data.substring(position, position + length), key)
                position += length
                if (position >= data.length) return count
                length = data[position].code
            }
        }

        private fun decodeSegment(segment: String, key: Int): String {
            val chars = segment.toCharArray()
            for (i in chars.indices) {
                // The key is combined with a mask chosen by position modulo 7, so the mask pattern
                // repeats every seven characters.
                chars[i] = (chars[i].code xor (key xor segmentMasks[i % 7])).toChar()
            }
            return String(chars).intern()
        }

        /** Decodes the table entry selected by [id] and [seed], caching the result. */
        private fun decryptString(id: Int, key: Int, seed: Int): String {
            // The index is cut to 16 bits, but only values below 40 fit the tables, and larger
            // ones throw.
            val index = (id xor seed xor 0xfffff722.toInt()) and 0xffff
            decryptedStrings[index]?.let { return it }
            // A slot with no entry throws here instead of returning a value.
            val chars = encryptedStrings[index]!!.toCharArray()
            val offset = keyTable[chars[0].code and 0xff]
            val mixed = key xor seed
            // Even and odd positions get separate keys, taken from the low and the second byte of
            // key xor seed, each reduced by the table offset and wrapped into 0..255. For example,
            // 10 minus an offset of 30 gives -20, which becomes 236.
            var evenKey = (mixed and 0xff) - offset
            if (evenKey < 0) evenKey += 256
            var oddKey = ((mixed and 0xffff) ushr 8) - offset
            if (oddKey < 0) oddKey += 256
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    // Rotates the key right by three bits inside one byte and mixes in the decoded
                    // character. For example, a key of 8 rotates to 1 before the xor.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                } else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            val result = String(chars).intern()
            // Caches the decoded text, so later lookups of the same index skip decoding.
            decryptedStrings[index] = result
            return result
        }
    }
}
