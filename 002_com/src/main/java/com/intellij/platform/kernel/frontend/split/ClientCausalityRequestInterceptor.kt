/*
 * Adds causality metadata to outgoing RPC call requests and waits on the server's clock before a
 * call result is handled. interceptCallRequest passes each request through withClock and then
 * withPatchEngine. Each step adds one JSON meta entry, or returns the request unchanged when its
 * precondition fails. interceptCallResult reads a vector clock from the result meta and suspends
 * until it is awaited, turning a timeout into RpcCausalityTimeout. Meta keys and log text come
 * from decryptString, which decodes entries of encryptedStrings on first use and caches them in
 * decryptedStrings.
 */
package com.intellij.platform.kernel.frontend.split

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.rd.platform.codeWithMe.patchEngine.PatchEngineSynchronizationData
import com.jetbrains.rdclient.client.getFrontendSessionOrNull
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.rhizomedb.DbContext
import fleet.kernel.TimedOutWaitingForClockException
import fleet.kernel.Transactor
import fleet.kernel.await
import fleet.kernel.db
import fleet.kernel.rebase.getClientClock
import fleet.rpc.client.RpcCausalityTimeout
import fleet.rpc.client.RpcInterceptor
import fleet.rpc.core.RpcMessage
import fleet.util.CompressedVectorClock
import fleet.util.WithoutCausalityContextElement
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlin.coroutines.coroutineContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

object ClientCausalityRequestInterceptor : RpcInterceptor {
  // Packed string table; entries are decoded on first use by decryptString.
  private val encryptedStrings: Array<String?> = unpackStrings()
  /**
   * Cache parallel to encryptedStrings: a null slot means that entry has not been decoded yet, and
   * a filled slot is returned as is on every later call.
   */
  private val decryptedStrings: Array<String?> = arrayOfNulls(10)

  private val log: KLogger = KLoggers.logger(ClientCausalityRequestInterceptor::class)

  /**
   * Both serializers are nullable, so decoding can yield null, and the result path treats a null
   * clock as nothing to wait for.
   */
  private val clockSerializer: KSerializer<CompressedVectorClock?> = CompressedVectorClock.serializer().nullable
  private val patchEngineSerializer: KSerializer<PatchEngineSynchronizationData?> = PatchEngineSynchronizationData.serializer().nullable

  /**
   * Steps run clock first, then patch engine; each one copies the request with an extended meta
   * map rather than changing the one passed in.
   */
  override suspend fun interceptCallRequest(request: RpcMessage.CallRequest): RpcMessage.CallRequest {
    return withClock(request).withPatchEngine()
  }

  private suspend fun withClock(request: RpcMessage.CallRequest): RpcMessage.CallRequest {
    val seed = 53945057671901L
    // A coroutine marked with WithoutCausalityContextElement opts out, so no clock is attached for
    // it.
    if (coroutineContext[WithoutCausalityContextElement] != null) return request
    // db() on the next line reads the bound context, so callers without a bound DbContext get the
    // request back unchanged.
    if (!DbContext.isBound()) return request
    val clock = db().getClientClock() ?: return request
    val clockMeta = Json.encodeToJsonElement(clockSerializer, clock.compressed())
    // Map plus returns a new map; if the key is already present, its value is replaced by this
    // clock.
    return request.copy(meta = request.meta + (decryptString(-268431360 - 1242, -268431360 - -2891, seed.toInt()) to clockMeta))
  }

  private fun RpcMessage.CallRequest.withPatchEngine(): RpcMessage.CallRequest {
    val seed = 50897271642591L
    // Without a frontend session, or with a disposed one, no synchronization data is added.
    val session = getFrontendSessionOrNull(ApplicationManager.getApplication()) ?: return this
    if (session.isDisposed) return this

    val executor = FrontendAsyncRequestExecutor.getInstance(session)

    val requestId = executor.lastQueuedRequest
    // A value of -1 is treated as no queued request, so nothing is attached.
    if (requestId == -1L) {
      return this
    }

    val requestIdMeta = PatchEngineSynchronizationData(requestId)
    val encodedRequestIdMeta = Json.encodeToJsonElement(patchEngineSerializer, requestIdMeta)

    return this.copy(meta = this.meta + (decryptString(-1909165620 - 18854, 1909165620 + 17201, seed.toInt()) to encodedRequestIdMeta))
  }

  override suspend fun interceptCallResult(displayName: String, result: RpcMessage.CallResult) {
    val seed = 3883906091829L
    // Results with no clock entry, or whose entry decodes to null, return at once without waiting.
    val clockJson = result.meta[decryptString(-1255650600 - 4109, 1255650600 - 3352, seed.toInt())] ?: return
    val serverVectorClock = Json.decodeFromJsonElement(clockSerializer, clockJson) ?: return
    // The guard keeps the message string from being built when trace logging is off; a missing
    // Transactor in the context is appended as "null".
    if (log.isTraceEnabled) {
      log.trace {
        buildString {
          append(decryptString(-1255650600 - 4110, 1255650600 + 2876, seed.toInt()))
          append(coroutineContext[Transactor])
          append(decryptString(-1255650600 - 4111, -1255650600 - 15407, seed.toInt()))
          append(serverVectorClock)
        }
      }
    }
    // Suspends until the server clock is awaited; only the timeout exception is converted, and any
    // other failure propagates unchanged.
    try {
      serverVectorClock.await()
    }
    catch (e: TimedOutWaitingForClockException) {
      if (log.isWarnEnabled) {
        log.warn(e) {
          displayName + decryptString(-1255650600 - 4112, 1255650600 + 2164, seed.toInt())
        }
      }
      // The original timeout is kept as the cause of the RpcCausalityTimeout.
      throw RpcCausalityTimeout(decryptString(-1255650600 - 4113, -1255650600 - 463, seed.toInt()), e)
    }
  }

  // Splits the packed data into length-prefixed chunks and removes the per-position mask from each chunk.
  private fun unpackStrings(): Array<String?> {
    val strings = arrayOfNulls<String>(10)
    var count = 0

    // The first chunk's length is given by firstLength; every later chunk is preceded by one char
    // whose code is its length, and that char is skipped.
    fun unpack(data: String, firstLength: Int, key: Int) {
      var chunkLength = firstLength
      var position = 0
      while (true) {
        val chars = data.substring(position, position + chunkLength).toCharArray()
        for (index in chars.indices) {
          // Each char is XORed with key XOR chunkMask(index % 7), so the mask cycles every seven
          // positions; for example, index 9 uses chunkMask(2).
          chars[index] = (chars[index].code xor (key xor chunkMask(index % 7))).toChar()
        }
        // count is shared by both unpack calls, so the second call continues filling where the
        // first stopped.
        strings[count++] = String(chars).intern()
        position += chunkLength
        // The loop stops once the position reaches the end of the data, so a trailing length char
        // is never read past the end.
        if (position >= data.length) break
        chunkLength = data[position].code
        position++
      }
    }

    unpack("", 47, 16)
    unpack("", 39, 89)
    return strings
  }

  /**
   * Positions 0 to 5 have their own values; the caller passes index % 7, so position 6 takes the
   * else branch.
   */
  private fun chunkMask(position: Int): Int = when (position) {
    0 -> 80
    1 -> 35
    2 -> 79
    3 -> 120
    4 -> 73
    5 -> 88
    else -> 101
  }

  // Decodes one entry of the string table and caches the result.
  private fun decryptString(id: Int, mask: Int, seed: Int): String {
    // The cache slot is the low 16 bits of id XOR seed XOR a fixed constant; seed is the low 32
    // bits of each caller's Long literal.
    val index = (id xor seed xor 0xfffff1fa.toInt()) and 0xffff
    if (decryptedStrings[index] == null) {
      val chars = encryptedStrings[index]!!.toCharArray()
      // The offset comes from charKey, looked up by the low byte of the entry's first char.
      val offset = charKey(chars[0].code and 0xff)
      val combined = mask xor seed
      // The even key is the low byte of mask XOR seed minus the offset, wrapped into 0..255; for
      // example, 10 - 30 = -20 becomes 236.
      var evenKey = (combined and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd key is taken the same way from the second byte of mask XOR seed.
      var oddKey = ((combined and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      for (i in chars.indices) {
        // Even and odd positions use separate keys. After each char, its key is rotated right by 3
        // within 8 bits, XORed with the decoded char and masked to 0..255. For example, key 1
        // rotates to 32.
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = ((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code and 0xff
        }
      }
      // The decoded string is interned before it is cached, so repeated lookups return the same
      // instance.
      decryptedStrings[index] = String(chars).intern()
    }
    return decryptedStrings[index]!!
  }

  /**
   * Maps a byte 0..254 to a fixed value, and any other input, here only 255, to 48; the caller
   * masks with 0xff, so every lookup hits one of these branches.
   */
  private fun charKey(value: Int): Int = when (value) {
    0 -> 184
    1 -> 117
    2 -> 182
    3 -> 148
    4 -> 180
    5 -> 27
    6 -> 56
    7 -> 125
    8 -> 50
    9 -> 119
    10 -> 154
    11 -> 155
    12 -> 94
    13 -> 183
    14 -> 138
    15 -> 72
    16 -> 95
    17 -> 151
    18 -> 29
    19 -> 73
    20 -> 6
    21 -> 136
    22 -> 59
    23 -> 93
    24 -> 221
    25 -> 118
    26 -> 52
    27 -> 223
    28 -> 67
    29 -> 15
    30 -> 250
    31 -> 106
    32 -> 18
    33 -> 238
    34 -> 160
    35 -> 171
    36 -> 145
    37 -> 247
    38 -> 215
    39 -> 81
    40 -> 188
    41 -> 217
    42 -> 174
    43 -> 168
    44 -> 12
    45 -> 185
    46 -> 34
    47 -> 206
    48 -> 253
    49 -> 235
    50 -> 230
    51 -> 88
    52 -> 91
    53 -> 71
    54 -> 126
    55 -> 202
    56 -> 115
    57 -> 251
    58 -> 181
    59 -> 17
    60 -> 113
    61 -> 255
    62 -> 30
    63 -> 153
    64 -> 179
    65 -> 165
    66 -> 8
    67 -> 190
    68 -> 33
    69 -> 149
    70 -> 218
    71 -> 140
    72 -> 231
    73 -> 226
    74 -> 101
    75 -> 14
    76 -> 169
    77 -> 2
    78 -> 99
    79 -> 43
    80 -> 5
    81 -> 64
    82 -> 90
    83 -> 228
    84 -> 65
    85 -> 70
    86 -> 189
    87 -> 227
    88 -> 58
    89 -> 16
    90 -> 51
    91 -> 20
    92 -> 237
    93 -> 216
    94 -> 9
    95 -> 236
    96 -> 80
    97 -> 104
    98 -> 142
    99 -> 197
    100 -> 194
    101 -> 7
    102 -> 143
    103 -> 63
    104 -> 132
    105 -> 162
    106 -> 144
    107 -> 41
    108 -> 245
    109 -> 214
    110 -> 107
    111 -> 110
    112 -> 170
    113 -> 139
    114 -> 116
    115 -> 4
    116 -> 128
    117 -> 208
    118 -> 244
    119 -> 199
    120 -> 156
    121 -> 219
    122 -> 1
    123 -> 193
    124 -> 36
    125 -> 130
    126 -> 84
    127 -> 233
    128 -> 28
    129 -> 161
    130 -> 21
    131 -> 23
    132 -> 141
    133 -> 92
    134 -> 225
    135 -> 134
    136 -> 212
    137 -> 86
    138 -> 150
    139 -> 207
    140 -> 74
    141 -> 241
    142 -> 254
    143 -> 111
    144 -> 123
    145 -> 89
    146 -> 240
    147 -> 39
    148 -> 195
    149 -> 3
    150 -> 167
    151 -> 252
    152 -> 178
    153 -> 75
    154 -> 11
    155 -> 191
    156 -> 124
    157 -> 68
    158 -> 224
    159 -> 87
    160 -> 186
    161 -> 62
    162 -> 129
    163 -> 35
    164 -> 192
    165 -> 85
    166 -> 232
    167 -> 159
    168 -> 96
    169 -> 98
    170 -> 105
    171 -> 77
    172 -> 82
    173 -> 109
    174 -> 210
    175 -> 57
    176 -> 46
    177 -> 196
    178 -> 158
    179 -> 83
    180 -> 76
    181 -> 108
    182 -> 25
    183 -> 177
    184 -> 44
    185 -> 103
    186 -> 163
    187 -> 187
    188 -> 55
    189 -> 246
    190 -> 198
    191 -> 24
    192 -> 114
    193 -> 22
    194 -> 211
    195 -> 66
    196 -> 147
    197 -> 249
    198 -> 175
    199 -> 135
    200 -> 248
    201 -> 26
    202 -> 133
    203 -> 122
    204 -> 127
    205 -> 54
    206 -> 172
    207 -> 201
    208 -> 229
    209 -> 164
    210 -> 49
    211 -> 60
    212 -> 213
    213 -> 146
    214 -> 42
    215 -> 203
    216 -> 31
    217 -> 120
    218 -> 205
    219 -> 222
    220 -> 239
    221 -> 53
    222 -> 242
    223 -> 157
    224 -> 131
    225 -> 32
    226 -> 176
    227 -> 40
    228 -> 10
    229 -> 61
    230 -> 204
    231 -> 209
    232 -> 79
    233 -> 137
    234 -> 166
    235 -> 45
    236 -> 47
    237 -> 97
    238 -> 152
    239 -> 234
    240 -> 19
    241 -> 102
    242 -> 37
    243 -> 69
    244 -> 0
    245 -> 200
    246 -> 112
    247 -> 13
    248 -> 173
    249 -> 38
    250 -> 220
    251 -> 100
    252 -> 243
    253 -> 78
    254 -> 121
    else -> 48
  }
}
