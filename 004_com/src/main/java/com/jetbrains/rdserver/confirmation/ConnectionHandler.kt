/*
 * Coordinates one protocol's incoming wires behind a single confirmation request and gives every
 * caller a verdict from the shared outcome. acceptWire records each wire, keeps the first one that
 * says it needs confirmation as pendingWire, and asks the host only once; the host's answer comes
 * back through stateFuture. onStateChanged and onStateReady turn that answer into resultFuture,
 * which names at most one chosen wire, and each acceptWire caller maps it to its own verdict in
 * decideConfirmation. The chosen wire's flow state is then watched under lifetime, and ending
 * lifetime (by flow change, decline or terminate) hands the handler back to the host.
 */
package com.jetbrains.rdserver.confirmation

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.platform.split.connection.I.F
import com.intellij.platform.split.connection.I.O
import com.intellij.platform.split.connection.I.d
import com.intellij.platform.split.connection.I.j
import com.intellij.platform.split.connection.I.o
import com.jetbrains.rd.platform.util.delayFuture
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.connection.ConnectionHost
import com.jetbrains.rdserver.connection.Protocol
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicBoolean

internal class ConnectionHandler(
    val host: ConnectionHost,
    val protocol: Protocol,
    private val guest: Boolean
) {
    val protocolName: String = protocol.name
    val protocolPath: String = protocol.path

    /**
     * Ends the handler: its termination callback calls host.terminate, and it also scopes the
     * subscription to the chosen wire's state, so ending it stops that subscription.
     */
    private val lifetime = LifetimeDefinition()

    /**
     * Given to the host once through askConfirmation; the host completes it with the confirmation
     * answer.
     */
    private val stateFuture = CompletableFuture<ConnectionState>()
    /**
     * Holds the chosen wire and the state; a null wire means the connection was declined or hit
     * the guest limit. CompletableFuture completes only once, so the first wire chosen wins and
     * later completions are ignored.
     */
    private val resultFuture = CompletableFuture<Pair<O?, ConnectionState?>>()

    /**
     * Every wire passed to acceptWire, in arrival order; onStateReady falls back to the first one
     * when no wire asked for confirmation.
     */
    private val wires = mutableListOf<O>()

    /**
     * Lets askConfirmation reach the host only once, however many wires arrive.
     */
    private val confirmationSent = AtomicBoolean(false)

    /**
     * The first wire that needs confirmation; acceptWire checks for null before setting it, so it
     * is never replaced.
     */
    private var pendingWire: O? = null

    companion object {
        /**
         * Filled once when the class loads; decodedStrings caches the decoded form of each slot.
         */
        private val encodedStrings: Array<String?> = unpackStrings()
        private val decodedStrings = arrayOfNulls<String>(22)
        private val logger = Logger.getInstance(ConnectionHandler::class.java)

        // Splits the packed blobs into length-prefixed chunks and unmasks every chunk
        private fun unpackStrings(): Array<String?> {
            val strings = arrayOfNulls<String>(22)
            var count = 0
            for ((blob, firstLength, mask) in listOf(Triple("", 17, 100), Triple("", 36, 115))) {
                var offset = 0
                var length = firstLength
                while (true) {
                    // Each chunk starts where the previous one ended; the first chunk's length
                    // comes from the triple, and each later chunk's length is the code of the
                    // single char just before it, which is skipped.
                    val chars = blob.substring(offset, offset + length).toCharArray()
                    var position = 0
                    do {
                        // The mask for a char is the blob's mask xored with a per-position value
                        // that repeats every 7 positions, so position 7 uses the same value as
                        // position 0.
                        chars[position] = (chars[position].code xor (mask xor chunkMask(position))).toChar()
                        position++
                    } while (position < chars.size)
                    // Chunks fill the table in order across both blobs, so the second blob's
                    // chunks follow the first blob's.
                    strings[count++] = String(chars).intern()
                    offset += length
                    if (offset >= blob.length) break
                    length = blob[offset].code
                    offset++
                }
            }
            return strings
        }

        private fun chunkMask(position: Int): Int = when (position % 7) {
            0 -> 61
            1 -> 2
            2 -> 64
            3 -> 2
            4 -> 124
            5 -> 109
            else -> 76
        }

        /**
         * Maps the low byte of a string's first char to the shift that decodeString subtracts from
         * both starting keys; codes outside 0..254 give 37.
         */
        private fun shiftFor(code: Int): Int = when (code) {
            0 -> 52; 1 -> 139; 2 -> 175; 3 -> 251; 4 -> 104; 5 -> 84; 6 -> 30; 7 -> 22
            8 -> 239; 9 -> 160; 10 -> 201; 11 -> 149; 12 -> 155; 13 -> 215; 14 -> 24; 15 -> 205
            16 -> 186; 17 -> 234; 18 -> 1; 19 -> 147; 20 -> 82; 21 -> 64; 22 -> 185; 23 -> 235
            24 -> 249; 25 -> 63; 26 -> 61; 27 -> 183; 28 -> 187; 29 -> 123; 30 -> 87; 31 -> 208
            32 -> 36; 33 -> 54; 34 -> 9; 35 -> 191; 36 -> 133; 37 -> 161; 38 -> 4; 39 -> 58
            40 -> 134; 41 -> 71; 42 -> 10; 43 -> 224; 44 -> 40; 45 -> 213; 46 -> 21; 47 -> 166
            48 -> 232; 49 -> 11; 50 -> 28; 51 -> 243; 52 -> 131; 53 -> 209; 54 -> 8; 55 -> 112
            56 -> 103; 57 -> 227; 58 -> 46; 59 -> 25; 60 -> 159; 61 -> 43; 62 -> 142; 63 -> 125
            64 -> 35; 65 -> 15; 66 -> 176; 67 -> 83; 68 -> 181; 69 -> 179; 70 -> 14; 71 -> 153
            72 -> 245; 73 -> 69; 74 -> 53; 75 -> 150; 76 -> 194; 77 -> 85; 78 -> 91; 79 -> 141
            80 -> 202; 81 -> 157; 82 -> 240; 83 -> 164; 84 -> 13; 85 -> 115; 86 -> 111; 87 -> 216
            88 -> 48; 89 -> 42; 90 -> 29; 91 -> 31; 92 -> 26; 93 -> 88; 94 -> 96; 95 -> 127
            96 -> 65; 97 -> 130; 98 -> 128; 99 -> 105; 100 -> 180; 101 -> 169; 102 -> 137; 103 -> 121
            104 -> 167; 105 -> 151; 106 -> 171; 107 -> 126; 108 -> 247; 109 -> 165; 110 -> 138; 111 -> 60
            112 -> 59; 113 -> 74; 114 -> 132; 115 -> 41; 116 -> 241; 117 -> 140; 118 -> 219; 119 -> 233
            120 -> 100; 121 -> 156; 122 -> 143; 123 -> 246; 124 -> 45; 125 -> 6; 126 -> 225; 127 -> 44
            128 -> 198; 129 -> 226; 130 -> 39; 131 -> 193; 132 -> 110; 133 -> 211; 134 -> 252; 135 -> 93
            136 -> 173; 137 -> 236; 138 -> 250; 139 -> 162; 140 -> 177; 141 -> 122; 142 -> 70; 143 -> 57
            144 -> 129; 145 -> 16; 146 -> 98; 147 -> 34; 148 -> 214; 149 -> 23; 150 -> 218; 151 -> 5
            152 -> 200; 153 -> 238; 154 -> 75; 155 -> 38; 156 -> 178; 157 -> 172; 158 -> 73; 159 -> 17
            160 -> 223; 161 -> 113; 162 -> 94; 163 -> 33; 164 -> 221; 165 -> 204; 166 -> 19; 167 -> 114
            168 -> 80; 169 -> 119; 170 -> 66; 171 -> 76; 172 -> 78; 173 -> 168; 174 -> 148; 175 -> 107
            176 -> 228; 177 -> 154; 178 -> 99; 179 -> 89; 180 -> 182; 181 -> 116; 182 -> 212; 183 -> 136
            184 -> 230; 185 -> 47; 186 -> 118; 187 -> 254; 188 -> 50; 189 -> 184; 190 -> 192; 191 -> 210
            192 -> 109; 193 -> 170; 194 -> 255; 195 -> 56; 196 -> 3; 197 -> 18; 198 -> 152; 199 -> 77
            200 -> 62; 201 -> 207; 202 -> 217; 203 -> 145; 204 -> 206; 205 -> 242; 206 -> 199; 207 -> 95
            208 -> 27; 209 -> 68; 210 -> 174; 211 -> 120; 212 -> 51; 213 -> 253; 214 -> 144; 215 -> 135
            216 -> 146; 217 -> 79; 218 -> 101; 219 -> 20; 220 -> 248; 221 -> 231; 222 -> 2; 223 -> 163
            224 -> 72; 225 -> 81; 226 -> 188; 227 -> 97; 228 -> 32; 229 -> 49; 230 -> 92; 231 -> 195
            232 -> 222; 233 -> 220; 234 -> 102; 235 -> 203; 236 -> 7; 237 -> 117; 238 -> 244; 239 -> 0
            240 -> 86; 241 -> 197; 242 -> 190; 243 -> 229; 244 -> 55; 245 -> 124; 246 -> 12; 247 -> 158
            248 -> 196; 249 -> 67; 250 -> 237; 251 -> 108; 252 -> 189; 253 -> 106; 254 -> 90
            else -> 37
        }

        // Decodes one entry of the string table; decoded entries are cached
        private fun decodeString(id: Int, seed: Int, key: Int): String {
            // The slot is id xor key xor 0x58a9, kept to 16 bits, so the same id lands in a
            // different slot under a different key.
            val index = (id xor key xor 0x58a9) and 0xffff
            if (decodedStrings[index] == null) {
                val chars = encodedStrings[index]!!.toCharArray()
                val shift = shiftFor(chars[0].code and 0xff)
                val mixed = seed xor key
                // Both starting keys come from seed xor key: the low byte feeds even positions and
                // the next byte feeds odd ones, each lowered by the shift and wrapped into 0..255;
                // for example a low byte of 10 with shift 30 gives -20, then 236.
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) evenKey += 256
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) oddKey += 256
                for (position in chars.indices) {
                    if (position % 2 == 0) {
                        chars[position] = (chars[position].code xor evenKey).toChar()
                        // After each char, its key is rotated right by 3 bits within a byte and
                        // xored with the char just decoded, so each char depends on all earlier
                        // chars of the same parity.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
                    } else {
                        chars[position] = (chars[position].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
                    }
                }
                // Each slot is decoded once, with the seed and key of its first call; later calls
                // return the cached string whatever seed they pass.
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }
    }

    init {
        // Registered at construction so the host's answer, whenever it arrives, goes to
        // onStateChanged.
        stateFuture.thenAccept { state -> onStateChanged(state) }

        lifetime.onTermination { onTerminated() }

        // Reacts to the outcome once for the whole handler, separately from the per-call handlers
        // that acceptWire adds.
        resultFuture.handle { result, error -> onWireResult(result, error) }
    }

    private fun onTerminated() {
        // The Long literal is cut to its low 32 bits; it is the key for both messages below, which
        // are built only when debug logging is on.
        val stringKey = 126787141794549L.toInt()
        logger.debug {
            decodeString(-292810380 - -4318, -292810380 - -2431, stringKey) + protocolName +
                decodeString(-292810380 - -4319, -292810380 - -18439, stringKey)
        }
        // Hands the handler back to the host once its lifetime has ended, whatever ended it.
        host.terminate(this)
    }

    private fun onFlowChanged(event: F) {
        // Any flow event other than o.e or j.e ends the handler's lifetime.
        if (event != o.e && event != j.e) {
            lifetime.terminate()
        }
    }

    private fun onWireResult(result: Pair<O?, ConnectionState?>, ex: Throwable?) {
        val wire = result.component1()
        if (wire != null) {
            // Watches the chosen wire's state for as long as the lifetime lasts; only values of
            // type F reach onFlowChanged.
            wire.I().state.advise(lifetime.lifetime) { if (it is F) onFlowChanged(it) }
        } else {
            // No chosen wire means the connection was declined or hit the guest limit, so the
            // handler ends at once.
            lifetime.terminate()
        }
    }

    private fun onStateChanged(state: ConnectionState?) {
        when (state) {
            // Declines complete resultFuture with no wire, so every acceptWire caller gets the
            // decline from decideConfirmation.
            ConnectionState.USER_DECLINED, ConnectionState.GUEST_LIMIT_REACHED -> resultFuture.complete(null to state)
            else -> if (pendingWire == null) {
                // With no wire asking for confirmation yet, waits 2 seconds so one can still
                // arrive and be chosen before falling back to the first wire in wires.
                delayFuture(Duration.ofSeconds(2)).thenAccept { onStateReady(state!!) }
            } else {
                onStateReady(state!!)
            }
        }
    }

    private fun onStateReady(state: ConnectionState) {
        // A decline or an earlier call from acceptWire may already have completed resultFuture;
        // only the first call picks a wire.
        if (resultFuture.isDone) return

        // wires cannot be empty here: the host only gets stateFuture after the first wire has been
        // added, and the acceptWire path sets pendingWire first.
        val wire = pendingWire ?: wires.first()

        val stringKey = 111644474020443L.toInt()
        logger.debug {
            decodeString(1094172360 - 29656, 1094172360 - (-23437).toChar().code, stringKey) + wire.I() +
                decodeString(1094172360 - 29655, 1094172360 - 19663, stringKey) + protocolName
        }
        resultFuture.complete(wire to state)
    }

    private fun askConfirmation(protocol: Protocol, wire: O) {
        // Only the first caller passes; later wires share the same pending answer.
        if (!confirmationSent.compareAndSet(false, true)) return
        // The answer comes back through stateFuture, which the constructor routes to
        // onStateChanged.
        host.askForConfirmationIfNeeded(protocolName, protocol, wire, stateFuture)
    }

    /**
     * True only when the wire's current value is an F whose f() returns true; any other value,
     * null included, means no confirmation is needed.
     */
    private fun O.needsConfirmation(): Boolean =
        (this.I().value as? F)?.f() == true

    fun acceptWire(wire: O, protocol: Protocol): CompletableFuture<d> {
        val stringKey = 55829012822690L.toInt()
        // Only the first wire that needs confirmation becomes pendingWire; later ones are just
        // added to wires.
        if (wire.needsConfirmation() && pendingWire == null) {
            logger.debug {
                decodeString(-1267053690 - -5767, 1267053690 + 4625, stringKey) + wire.I() +
                    decodeString(-1267053690 - -5766, 1267053690 + 13578, stringKey)
            }
            pendingWire = wire

            // If the answer has already arrived, for example during the 2-second delay, this wire
            // is chosen now instead of waiting; onStateReady ignores the call if a wire was
            // already picked.
            if (stateFuture.isDone) {
                logger.debug { decodeString(-1267053690 - -5757, 1267053690 + 11009, stringKey) + stateFuture.get() }
                onStateReady(stateFuture.get())
            }
        }

        synchronized(wires) {
            wires.add(wire)
        }

        logger.debug {
            decodeString(-1267053690 - -5755, 1267053690 - 3555, stringKey) + wire.I() +
                decodeString(-1267053690 - -5754, 1267053690 - 6611, stringKey) + protocolName
        }

        // Sends the request for the first wire only; for later wires this returns at once.
        askConfirmation(protocol, wire)

        // Each caller gets its own future from the shared result, judged against its own wire.
        return resultFuture.handle { result, ex -> decideConfirmation(wire, result, ex) }
    }

    private fun decideConfirmation(
        wire: O,
        result: Pair<O?, ConnectionState?>,
        ex: Throwable?
    ): d {
        val (resultWire, state) = result

        val stringKey = 29551912640969L.toInt()
        logger.debug {
            decodeString(-1757386560 - -(-12111).toChar().code, -1757386560 - -(-25080).toChar().code, stringKey) +
                wire.I() +
                decodeString(-1757386560 - -(-12110).toChar().code, -1757386560 - -(-20546).toChar().code, stringKey) +
                resultWire?.I() +
                decodeString(-1757386560 - -(-12109).toChar().code, 1757386560 - (-23249).toChar().code, stringKey) +
                state
        }

        // A null result wire is a decline shared by every caller; otherwise only the chosen wire
        // itself, compared by identity, counts as the same.
        val sameWire = resultWire === wire || resultWire == null
        logger.debug {
            decodeString(-1757386560 - -(-12108).toChar().code, 1757386560 - (-8838).toChar().code, stringKey) +
                sameWire
        }

        // Wires that lost to the chosen one get DECLINED, whatever the state.
        if (!sameWire) return d.DECLINED

        // Maps the host's state one to one onto the verdict; a decline gives (null,
        // USER_DECLINED), so sameWire is true and each caller gets USER_DECLINED.
        return when (state!!) {
            ConnectionState.USER_DECLINED -> d.USER_DECLINED
            ConnectionState.GUEST_LIMIT_REACHED -> d.GUEST_LIMIT_REACHED
            ConnectionState.CONNECTED -> d.ACCEPTED
            ConnectionState.PASSWORD_REQUIRED -> d.PASSWORD_REQUIRED
        }
    }

    /**
     * Ending the lifetime runs onTerminated, which logs and calls host.terminate.
     */
    fun terminate() {
        lifetime.terminate()
    }
}
