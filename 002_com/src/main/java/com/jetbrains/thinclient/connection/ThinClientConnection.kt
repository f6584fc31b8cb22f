/*
 * Connects this client to serverUri and keeps it connected. connect hands the URI to N.f.I(). It
 * also launches a coroutine, on the scope that N.f.I().I() returns, that records a session
 * fingerprint. connectAsUser stores the user name, switches to Dispatchers.EDT and enters a retry
 * loop. Each attempt runs a ConnectionOwner inside an OpenTelemetry span, while a sibling
 * coroutine forwards each URI the ConnectionInfo flow emits. Log texts, the label and a fallback
 * client id come from a companion string table that is decoded on demand and cached per index.
 */
package com.jetbrains.thinclient.connection

import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.platform.split.connection.f.N
import com.intellij.remoteDev.tracing.RDCT
import com.intellij.remoteDev.util.LocalUserSettings
import com.jetbrains.rd.platform.codeWithMe.fingerprint.ClientFingerprint
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import com.jetbrains.thinclient.reconnect.ClientIdentity
import com.jetbrains.thinclient.reconnect.ConnectionInfo
import com.jetbrains.thinclient.reconnect.ConnectionOwner
import com.jetbrains.thinclient.reconnect.ProductInfo
import com.jetbrains.thinclient.reconnect.SessionInfo
import com.jetbrains.thinclient.reconnect.connection.ConnectionResult

import io.opentelemetry.api.trace.StatusCode

import java.net.URI
import java.util.concurrent.CancellationException

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * clientId goes into every ConnectionOwner the loop builds; serverUri feeds connect, the
 * fingerprint and the session scheme.
 */
class ThinClientConnection(
  private val clientId: String,
  private val serverUri: URI,
) : Connectable, ConnectionResult {

  /**
   * Decoded at construction; later instances get the same entry from the decodedStrings cache
   * instead of decoding it again.
   */
  private val label = decodeString(-234091020 + (-26627 and 0xFFFF), 234091020 - (-8203 and 0xFFFF), 79259560510160L.toInt())

  override fun getLabel(): String {
    return label
  }

  override suspend fun connect() {
    N.f.I().I(serverUri)
    // Launched rather than called, so connect does not wait for the fingerprint to be written.
    N.f.I().I().launch { writeFingerprint(serverUri) }
  }

  /**
   * Never returns normally, because the loop below only exits by throwing. The user name is stored
   * before the first attempt starts.
   */
  suspend fun connectAsUser(connectionInfoFlow: StateFlow<ConnectionInfo>, userName: String): Nothing {
    LocalUserSettings.setUserName(userName)

    coroutineScope {
      connectOnEdt(connectionInfoFlow)
    }
  }

  private suspend fun connectOnEdt(connectionInfoFlow: StateFlow<ConnectionInfo>): Nothing {
    // launch inherits this context, so ConnectionOwner.run and the flow collector both run on the
    // EDT dispatcher.
    withContext(Dispatchers.EDT) {
      connectWithTracing(connectionInfoFlow)
    }
  }

  private suspend fun connectWithTracing(connectionInfoFlow: StateFlow<ConnectionInfo>): Nothing {
    // Called once with true before the loop, not once per attempt.
    N.f.I().f(true)

    val key = 89430073887222L.toInt()
    while (true) {
      // Checked at the top of each pass, so a cancelled caller does not start another attempt
      // after a failure was swallowed.
      coroutineContext.ensureActive()
      try {
        val tracer = TelemetryManager.getTracer(RDCT)
        // The same key is used for every decodeString call in this method.
        val spanName = decodeString(-264892470 + (-8441 and 0xFFFF), 264892470 - (-31011 and 0xFFFF), key)
        // a throwaway span is started and ended before the traced one
        tracer.spanBuilder(spanName + decodeString(-264892470 + (-8442 and 0xFFFF), -264892470 + (-19115 and 0xFFFF), key))
          .startSpan().end()

        val span = tracer.spanBuilder(spanName).startSpan()
        try {
          span.makeCurrent().use {
            coroutineScope {
              // Collecting a StateFlow never completes. This scope therefore ends only when
              // ConnectionOwner.run or the collector throws, or the attempt is cancelled. The
              // collector receives the current value first, so that URI is forwarded at once.
              launch { connectionInfoFlow.collect { N.f.I().I(it.uri) } }
              // A URI without a scheme falls back to tcp in the SessionInfo.
              ConnectionOwner(clientId, SessionInfo(serverUri.scheme ?: "tcp", ProductInfo.getCurrent().version, "Frontend"))
                .run(connectionInfoFlow)
            }
          }
        }
        catch (e: CancellationException) {
          // This catch comes before the Throwable one, so a cancelled attempt is not marked as an
          // error span.
          throw e
        }
        catch (e: Throwable) {
          span.setStatus(StatusCode.ERROR)
          throw e
        }
        finally {
          // Ends the span on every exit path, after its status has been set.
          span.end()
        }
      }
      catch (e: com.intellij.platform.split.connection.f.B.B) {
        logger.info(decodeString(-264892470 + (-8429 and 0xFFFF), -264892470 + (-24567 and 0xFFFF), key) + e.message +
                    decodeString(-264892470 + (-8430 and 0xFFFF), 264892470 - (-25428 and 0xFFFF), key))
        // This failure type is logged and rethrown, which ends the loop and connectAsUser.
        throw e
      }
      catch (e: com.intellij.platform.split.connection.f.B.f) {
        // This failure type is only logged, so the loop starts a fresh attempt with new spans.
        logger.info(decodeString(-264892470 + (-8427 and 0xFFFF), -264892470 + (-21852 and 0xFFFF), key) + e.message +
                    decodeString(-264892470 + (-8428 and 0xFFFF), -264892470 + (-16868 and 0xFFFF), key))
      }
      catch (e: CancellationException) {
        logger.info(decodeString(-264892470 + (-8433 and 0xFFFF), -264892470 + (-9516 and 0xFFFF), key))
        // Cancellation is logged and then rethrown, which ends the loop.
        throw e
      }
      catch (e: Throwable) {
        // any other failure is logged and the attempt is repeated
        logger.error(decodeString(-264892470 + (-8434 and 0xFFFF), 264892470 - 32700, key), e)
      }
    }
  }

  private fun writeFingerprint(uri: URI) {
    // If ClientIdentity throws, runCatching substitutes a fixed table string, so a fingerprint is
    // still written.
    val fingerprint = ClientFingerprint.Companion.from(
      uri,
      runCatching { ClientIdentity.instance.clientId() }
        .getOrElse { decodeString(25296510 - 16552, -25296510 + 25715, 93557247318778L.toInt()) }
    )
    FingerprintJsonManager().writeSessionFingerprint(fingerprint)
  }

  companion object {
    // encoded string table, unpacked from length-prefixed chunks when the class loads
    private val packedStrings: Array<String?> = arrayOfNulls<String>(17).also { table ->
      val count = unpackStrings("", 8, 95, table, 0)
      unpackStrings("", 9, 26, table, count)
    }
    /**
     * Same size as packedStrings; a slot stays null until decodeString first fills it.
     */
    private val decodedStrings = arrayOfNulls<String>(17)
    private val logger = Logger.getInstance(Companion::class.java)

    /**
     * Each chunk's characters are XORed with mask xor chunkKey(i % 7), then interned and stored in
     * target[count]. The character after a chunk gives the next chunk's length. Returns the index
     * one past the last slot written. For example, with mask 95, character 0 uses 95 xor 76 = 19,
     * and character 7 uses that key again.
     */
    private fun unpackStrings(blob: String, firstLength: Int, mask: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var position = 0
      while (true) {
        val chars = blob.substring(position, position + length).toCharArray()
        var i = 0
        do {
          chars[i] = (chars[i].code xor (mask xor chunkKey(i % 7))).toChar()
          i++
        }
        while (i < chars.size)
        target[count++] = String(chars).intern()
        position += length
        if (position >= blob.length) return count
        length = blob[position].code
        position++
      }
    }

    private fun chunkKey(index: Int): Int {
      // Only indices 0..6 reach here, because the caller passes i % 7.
      return when (index) {
        0 -> 76
        1 -> 49
        2 -> 11
        3 -> 16
        4 -> 71
        5 -> 94
        else -> 115
      }
    }

    // decodes a table entry on first use and caches the result
    private fun decodeString(id: Int, seed: Int, key: Int): String {
      // The result is kept to the low 16 bits and must land below 17 to index both tables.
      val index = (id xor key xor 0xffffa723.toInt()) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = packedStrings[index]!!.toCharArray()
      // The low byte of the first encoded character selects the offset.
      val offset = seedOffset(chars[0].code and 0xff)
      val mixed = seed xor key
      // The low byte of seed xor key keys the even positions and the next byte keys the odd ones.
      // Each has the offset subtracted and is wrapped into 0..255; for example, byte 5 with offset
      // 17 gives -12, then 244.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // Each key rolls after use: it is rotated right by 3 within 8 bits, then XORed with the
          // decoded character. For example, key 0x10 with decoded 0x41 gives 0x02 or 0x200 =
          // 0x202, then xor 0x41 = 0x243, masked to 0x43. Each character therefore depends on
          // every earlier character of the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interned and cached, so repeated calls for the same index return the identical String.
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }

    private fun seedOffset(value: Int): Int {
      // The caller masks its argument to 0..255; 255 is not listed, so it falls to the else branch
      // and maps to 68.
      return when (value) {
        0 -> 224
        1 -> 85
        2 -> 250
        3 -> 207
        4 -> 17
        5 -> 166
        6 -> 50
        7 -> 212
        8 -> 232
        9 -> 195
        10 -> 174
        11 -> 113
        12 -> 3
        13 -> 141
        14 -> 213
        15 -> 146
        16 -> 62
        17 -> 126
        18 -> 77
        19 -> 22
        20 -> 78
        21 -> 206
        22 -> 33
        23 -> 196
        24 -> 161
        25 -> 51
        26 -> 246
        27 -> 35
        28 -> 218
        29 -> 73
        30 -> 153
        31 -> 239
        32 -> 156
        33 -> 38
        34 -> 98
        35 -> 244
        36 -> 92
        37 -> 101
        38 -> 8
        39 -> 169
        40 -> 248
        41 -> 40
        42 -> 125
        43 -> 53
        44 -> 143
        45 -> 96
        46 -> 183
        47 -> 168
        48 -> 136
        49 -> 123
        50 -> 100
        51 -> 115
        52 -> 167
        53 -> 108
        54 -> 21
        55 -> 230
        56 -> 94
        57 -> 80
        58 -> 254
        59 -> 112
        60 -> 155
        61 -> 226
        62 -> 164
        63 -> 236
        64 -> 30
        65 -> 147
        66 -> 70
        67 -> 27
        68 -> 151
        69 -> 142
        70 -> 162
        71 -> 86
        72 -> 185
        73 -> 122
        74 -> 0
        75 -> 240
        76 -> 158
        77 -> 56
        78 -> 133
        79 -> 199
        80 -> 83
        81 -> 197
        82 -> 135
        83 -> 91
        84 -> 42
        85 -> 144
        86 -> 172
        87 -> 103
        88 -> 191
        89 -> 7
        90 -> 47
        91 -> 200
        92 -> 165
        93 -> 194
        94 -> 63
        95 -> 198
        96 -> 4
        97 -> 23
        98 -> 61
        99 -> 255
        100 -> 72
        101 -> 134
        102 -> 201
        103 -> 99
        104 -> 109
        105 -> 222
        106 -> 12
        107 -> 130
        108 -> 82
        109 -> 176
        110 -> 205
        111 -> 107
        112 -> 150
        113 -> 225
        114 -> 24
        115 -> 116
        116 -> 66
        117 -> 64
        118 -> 128
        119 -> 1
        120 -> 215
        121 -> 18
        122 -> 189
        123 -> 36
        124 -> 178
        125 -> 208
        126 -> 58
        127 -> 121
        128 -> 5
        129 -> 148
        130 -> 29
        131 -> 6
        132 -> 228
        133 -> 179
        134 -> 75
        135 -> 106
        136 -> 67
        137 -> 238
        138 -> 235
        139 -> 149
        140 -> 65
        141 -> 79
        142 -> 139
        143 -> 13
        144 -> 233
        145 -> 223
        146 -> 241
        147 -> 60
        148 -> 234
        149 -> 145
        150 -> 49
        151 -> 220
        152 -> 187
        153 -> 171
        154 -> 52
        155 -> 237
        156 -> 214
        157 -> 97
        158 -> 55
        159 -> 2
        160 -> 129
        161 -> 93
        162 -> 231
        163 -> 184
        164 -> 15
        165 -> 74
        166 -> 14
        167 -> 170
        168 -> 163
        169 -> 193
        170 -> 9
        171 -> 253
        172 -> 114
        173 -> 180
        174 -> 140
        175 -> 110
        176 -> 124
        177 -> 118
        178 -> 188
        179 -> 104
        180 -> 48
        181 -> 71
        182 -> 57
        183 -> 45
        184 -> 159
        185 -> 137
        186 -> 154
        187 -> 11
        188 -> 69
        189 -> 204
        190 -> 210
        191 -> 249
        192 -> 90
        193 -> 20
        194 -> 157
        195 -> 217
        196 -> 132
        197 -> 16
        198 -> 209
        199 -> 43
        200 -> 26
        201 -> 111
        202 -> 117
        203 -> 190
        204 -> 216
        205 -> 243
        206 -> 39
        207 -> 221
        208 -> 211
        209 -> 54
        210 -> 31
        211 -> 46
        212 -> 242
        213 -> 120
        214 -> 202
        215 -> 76
        216 -> 119
        217 -> 181
        218 -> 41
        219 -> 88
        220 -> 251
        221 -> 25
        222 -> 252
        223 -> 32
        224 -> 245
        225 -> 131
        226 -> 127
        227 -> 227
        228 -> 219
        229 -> 34
        230 -> 247
        231 -> 28
        232 -> 102
        233 -> 95
        234 -> 10
        235 -> 138
        236 -> 160
        237 -> 19
        238 -> 84
        239 -> 59
        240 -> 177
        241 -> 44
        242 -> 81
        243 -> 186
        244 -> 175
        245 -> 229
        246 -> 203
        247 -> 152
        248 -> 105
        249 -> 37
        250 -> 192
        251 -> 182
        252 -> 87
        253 -> 89
        254 -> 173
        else -> 68
      }
    }
  }
}
