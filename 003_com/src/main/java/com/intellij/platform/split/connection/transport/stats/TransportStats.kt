/*
 * Counts bytes sent and received and turns them into per-second rates. The add methods bump atomic
 * totals. Each update() divides the change in each total since the previous update, or since
 * construction, by the elapsed time. A flag shared by every instance decides whether received
 * bytes are counted, and whether update() traces or records state.
 */
package com.intellij.platform.split.connection.transport.stats

import com.intellij.platform.split.connection.property.ConnectionState
import com.jetbrains.codeWithMe.model.ReflectionHelper
import org.jetbrains.annotations.ApiStatus
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.atomic.AtomicLong

@ApiStatus.Internal
class TransportStats {
    constructor() {
        var wasDisablePrev: Boolean = !isDebugEnabled()
        // The start time is read through a reflectively resolved method.
        val args = ReflectionHelper.arguments()
        val method = ReflectionHelper.resolveMethod(-7055380023346949123L, 119830646660936L)
        lastNanos = try {
            method.invoke(null, *args) as Long
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        if (ConnectionState.getCurrent() != null) {
            setDebugEnabled(!wasDisablePrev)
        }
    }

    /**
     * Atomic so adds can come from any thread; the last* fields and the rates are plain and
     * written only by update().
     */
    private val sentBytes = AtomicLong(0L)
    private val receivedBytes = AtomicLong(0L)
    private var lastSentBytes = 0L
    private var lastReceivedBytes = 0L
    private var lastNanos: Long

    var sendRate: Long = 0L
        private set

    var receiveRate: Long = 0L
        private set

    fun getTotalSent(): Long = sentBytes.get()

    fun getTotalReceived(): Long = receivedBytes.get()

    fun update() {
        // Recomputes the per-second rates from the byte counters since the previous call.
        val debugOn = isDebugDisabled()

        if (debugOn && StatsLog.logger.isTraceEnabled) {
            StatsLog.logger.trace(traceMessage)
        }
        val args = ReflectionHelper.arguments()
        val method = ReflectionHelper.resolveMethod(-2035591328583193045L, 15098719167134L)
        val now = try {
            method.invoke(null, *args) as Long
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        // The timestamp difference divided by 1,000,000 is treated as milliseconds; a difference
        // under 1,000,000 rounds to 0 and is raised to 1, so the divisions below never divide by
        // zero.
        var elapsedMs = (now - lastNanos) / 1000000
        if (elapsedMs <= 0) elapsedMs = 1L
        lastNanos = now
        val sent = sentBytes.get()
        // Example: 5000 new bytes over 2,000,000,000 timestamp units gives elapsedMs 2000 and a
        // rate of 2500 per second.
        sendRate = (sent - lastSentBytes) * 1000 / elapsedMs
        lastSentBytes = sent
        val recv = receivedBytes.get()
        receiveRate = (recv - lastReceivedBytes) * 1000 / elapsedMs
        lastReceivedBytes = recv
        if (!debugOn) {
            ConnectionState.record(IntArray(4))
        }
    }

    fun addSent(bytes: Long) {
        sentBytes.addAndGet(bytes)
    }

    fun addReceived(bytes: Long) {
        // Received bytes are dropped while the shared flag is set, and zero or negative amounts
        // are ignored, unlike in addSent.
        if (!isDebugEnabled() && bytes > 0L) {
            receivedBytes.addAndGet(bytes)
        }
    }

    companion object {
        /**
         * Shared by all instances, so setting it changes counting and logging for every
         * TransportStats.
         */
        private var debugEnabled = false
        private val traceMessage: String

        fun setDebugEnabled(enabled: Boolean) {
            debugEnabled = enabled
        }

        fun isDebugEnabled(): Boolean = debugEnabled

        fun isDebugDisabled(): Boolean = !isDebugEnabled()

        init {
            if (!isDebugDisabled()) {
                setDebugEnabled(true)
            }
            traceMessage = ""
        }

    }
}
