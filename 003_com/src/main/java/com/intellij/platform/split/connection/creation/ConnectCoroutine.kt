/*
 * Runs one connection attempt for a named session and reports the outcome through a shared
 * CompletableFuture. The session connects inside a nested lifetime. A returned connection is
 * stamped with the attempt number, attached to the registry and checked, and only a connection
 * that passes the check is offered to the future. A null connection, a failed check, an already
 * completed future and any thrown exception each hand off to
 * TransportCreatorRegistry.completeCreator with the same arguments. Log texts come from
 * decodeString, which decodes slots of a table built once at file initialization and caches the
 * results.
 */
package com.intellij.platform.split.connection.creation

import com.intellij.platform.split.connection.property.ConnectionState
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger

/**
 * The success counter, myKey, attempt, session and registry are not read here apart from logging
 * and the check; they are passed through unchanged to completeCreator on each failure exit.
 */
internal suspend fun connectCoroutine(
  lifetimeDefinition: LifetimeDefinition,
  session: Lifetimed,
  name: String,
  attempt: Int,
  registry: TransportCreatorRegistry,
  future: CompletableFuture<ConnectionInfo>,
  success: AtomicInteger,
  myKey: String,
) {
  // Serves two purposes: a nonzero value together with an enabled debug level turns on the debug
  // messages, and the same variable is incremented and stored again by the block at the end of the
  // function.
  var debugMode = ConnectionInfo.currentCounter()
  val loggerInstance = com.intellij.platform.split.connection.creation.LoggerProvider.logger()
  if (debugMode != 0 && loggerInstance.isDebugEnabled)
    loggerInstance.debug(((name + decodeString(-476308380 - -17638, -476308380 - 3362, 21616094107420L.toInt()))), null)

  // The nested lifetime ends when lifetimeDefinition ends. It is handed both to connect and to
  // completeCreator, so whatever the session builds under it is tied to this attempt.
  val sub = lifetimeDefinition.createNested()
  // Set when no connection was returned; that exit logs its own closing message.
  var noConnection = false
  try {
    if (debugMode != 0 && loggerInstance.isDebugEnabled)
      loggerInstance.debug((name + decodeString(-476308380 - -17639, -476308380 - 4296, 21616094107420L.toInt()) + (session.name)), null)

    val conn = session.connect(sub)
    // Logged at info level even when connect returned null; conn?.name then prints as null.
    loggerInstance.info((name + decodeString(-476308380 - -17636, -476308380 - -23157, 21616094107420L.toInt()) + conn?.name))

    if (conn != null) {
      // The attempt number is set before the connection reaches the registry, so the attach and
      // check steps already see it.
      conn.setAttempt(attempt)
      TransportCreatorRegistry.attachTransportStatic(registry, name, conn)

      // A false result leads to the else branch below, which neither completes the future nor
      // closes the connection.
      if (TransportCreatorRegistry.checkTransportAsync(registry, name, conn)) {
        loggerInstance.info((name + decodeString(-476308380 - -17630, 476308380 - 6049, 21616094107420L.toInt()) + conn.name + decodeString(-476308380 - -17631, 476308380 - 7647, 21616094107420L.toInt())))

        // CompletableFuture.complete returns false when the future was already completed, for
        // example by another attempt, and the value is then ignored.
        val completed = future.complete(conn)
        if (debugMode != 0 && loggerInstance.isDebugEnabled)
          loggerInstance.debug((name + decodeString(-476308380 - -17628, 476308380 - 11166, 21616094107420L.toInt()) + conn.name + decodeString(-476308380 - -17629, 476308380 - 2677, 21616094107420L.toInt()) + completed), null)

        // A connection that lost the race is closed here so that only the value already in the
        // future stays open, and then the creator is completed like any other failure.
        if (!completed) {
          loggerInstance.warn((name + decodeString(-476308380 - -17634, 476308380 - 16291, 21616094107420L.toInt()) + conn.name + decodeString(-476308380 - -17635, -476308380 - -2622, 21616094107420L.toInt())))
          conn.lifecycle().close()
          TransportCreatorRegistry.completeCreator(success, registry, future, myKey, attempt, name, session, sub)
          // Returning skips the counter block at the end. The finally block still runs and logs
          // the message for a returned connection, because noConnection is still false.
          return
        }

        // Only this winning path and the catch path fall through to the counter block at the end.
        loggerInstance.info((name + decodeString(-476308380 - -17632, 476308380 - 9178, 21616094107420L.toInt()) + conn.name))
      } else {
        loggerInstance.info((name + decodeString(-476308380 - -17643, -476308380 - -1252, 21616094107420L.toInt()) + conn.name + decodeString(-476308380 - -17640, -476308380 - -4358, 21616094107420L.toInt())))
        TransportCreatorRegistry.completeCreator(success, registry, future, myKey, attempt, name, session, sub)
        return
      }
    } else {
      if (debugMode != 0 && loggerInstance.isDebugEnabled)
        loggerInstance.debug((name + decodeString(-476308380 - -17637, 476308380 + 3901, 21616094107420L.toInt())), null)

      // completeCreator runs before the flag is set. The flag only chooses which closing message
      // the finally block logs.
      TransportCreatorRegistry.completeCreator(success, registry, future, myKey, attempt, name, session, sub)
      noConnection = true
      return
    }

  } catch (t: Throwable) {
    // Catches every Throwable from connect, the registry calls or the future. The failure is
    // logged at debug level only and does not propagate, and execution then continues to the
    // counter block.
    loggerInstance.debug((name + decodeString(-476308380 - -17633, -476308380 - -7461, 21616094107420L.toInt()) + (session.name) + decodeString(-476308380 - -17654, -476308380 - -13407, 21616094107420L.toInt()) + t.message), t)

    TransportCreatorRegistry.completeCreator(success, registry, future, myKey, attempt, name, session, sub)

  } finally {
    // Runs on every exit, including the three early returns, and picks its message from
    // noConnection.
    if (debugMode != 0 && loggerInstance.isDebugEnabled) {
      if (noConnection)
        loggerInstance.debug((name + decodeString(-476308380 - -17642, -476308380 - -4017, 21616094107420L.toInt())), null)
      else
        loggerInstance.debug((name + decodeString(-476308380 - -17641, -476308380 - -10379, 21616094107420L.toInt())), null)
    }
  }

  // Stores the counter only when ConnectionState reports a pending counter. For example, a
  // starting value of 0 with a non-null pending counter stores 1; with a null pending counter
  // nothing is stored. Only the winning path and the exception path reach this block.
  run {
    val counter = ConnectionState.pendingCounter()
    if (counter != null) debugMode = debugMode + 1
    if (counter == null)
      return@run
    ConnectionInfo.storeCounter(debugMode)
  }
}

/**
 * Both arrays have 18 slots indexed the same way. encodedStrings is filled once when the file's
 * state is initialized, and decodedStrings fills lazily on first use of each slot.
 */
private val encodedStrings = buildEncodedStrings()
private val decodedStrings = arrayOfNulls<String>(18)

// Decodes the obfuscated string in the slot selected by the arguments and caches it.
private fun decodeString(keyParam: Int, maskParam: Int, initialKey: Int): String {
    // The slot is the XOR of the three arguments with a fixed constant, masked to 16 bits. A
    // result outside 0..17 fails the array access.
    val key = (keyParam xor initialKey xor 0x3656) and 0xFFFF
    // Each slot is decoded at most once; later calls return the cached interned string.
    if (decodedStrings[key] == null) {
        val encodedChars = encodedStrings[key]!!.toCharArray()
        // The low byte of the first encoded char selects a fixed table value. Every byte from 0 to
        // 254 has its own entry, and 255 falls to the else branch.
        val tableKey = when (encodedChars[0].code and 0xFF) {
            0 -> 227
            1 -> 18
            2 -> 230
            3 -> 13
            4 -> 19
            5 -> 60
            6 -> 178
            7 -> 50
            8 -> 40
            9 -> 223
            10 -> 83
            11 -> 56
            12 -> 80
            13 -> 155
            14 -> 81
            15 -> 175
            16 -> 86
            17 -> 150
            18 -> 75
            19 -> 135
            20 -> 106
            21 -> 213
            22 -> 145
            23 -> 126
            24 -> 89
            25 -> 23
            26 -> 209
            27 -> 99
            28 -> 122
            29 -> 59
            30 -> 172
            31 -> 167
            32 -> 91
            33 -> 212
            34 -> 100
            35 -> 48
            36 -> 242
            37 -> 222
            38 -> 163
            39 -> 166
            40 -> 255
            41 -> 96
            42 -> 30
            43 -> 201
            44 -> 231
            45 -> 170
            46 -> 101
            47 -> 15
            48 -> 195
            49 -> 149
            50 -> 47
            51 -> 179
            52 -> 43
            53 -> 203
            54 -> 28
            55 -> 108
            56 -> 29
            57 -> 200
            58 -> 57
            59 -> 159
            60 -> 117
            61 -> 199
            62 -> 93
            63 -> 156
            64 -> 237
            65 -> 10
            66 -> 169
            67 -> 65
            68 -> 90
            69 -> 240
            70 -> 151
            71 -> 193
            72 -> 250
            73 -> 98
            74 -> 37
            75 -> 176
            76 -> 207
            77 -> 162
            78 -> 235
            79 -> 198
            80 -> 109
            81 -> 205
            82 -> 105
            83 -> 221
            84 -> 187
            85 -> 148
            86 -> 232
            87 -> 233
            88 -> 218
            89 -> 229
            90 -> 138
            91 -> 192
            92 -> 174
            93 -> 27
            94 -> 191
            95 -> 251
            96 -> 220
            97 -> 82
            98 -> 92
            99 -> 177
            100 -> 214
            101 -> 136
            102 -> 228
            103 -> 3
            104 -> 147
            105 -> 64
            106 -> 72
            107 -> 239
            108 -> 130
            109 -> 103
            110 -> 190
            111 -> 182
            112 -> 51
            113 -> 63
            114 -> 140
            115 -> 6
            116 -> 62
            117 -> 208
            118 -> 161
            119 -> 31
            120 -> 22
            121 -> 113
            122 -> 20
            123 -> 8
            124 -> 111
            125 -> 21
            126 -> 66
            127 -> 246
            128 -> 79
            129 -> 254
            130 -> 124
            131 -> 104
            132 -> 74
            133 -> 183
            134 -> 14
            135 -> 154
            136 -> 38
            137 -> 249
            138 -> 211
            139 -> 25
            140 -> 4
            141 -> 217
            142 -> 41
            143 -> 132
            144 -> 157
            145 -> 46
            146 -> 88
            147 -> 164
            148 -> 131
            149 -> 42
            150 -> 67
            151 -> 180
            152 -> 139
            153 -> 202
            154 -> 127
            155 -> 206
            156 -> 141
            157 -> 26
            158 -> 194
            159 -> 16
            160 -> 33
            161 -> 97
            162 -> 253
            163 -> 224
            164 -> 236
            165 -> 32
            166 -> 186
            167 -> 137
            168 -> 241
            169 -> 116
            170 -> 34
            171 -> 125
            172 -> 24
            173 -> 94
            174 -> 44
            175 -> 189
            176 -> 58
            177 -> 9
            178 -> 107
            179 -> 216
            180 -> 95
            181 -> 54
            182 -> 248
            183 -> 114
            184 -> 35
            185 -> 55
            186 -> 215
            187 -> 244
            188 -> 69
            189 -> 112
            190 -> 204
            191 -> 129
            192 -> 153
            193 -> 78
            194 -> 171
            195 -> 226
            196 -> 1
            197 -> 146
            198 -> 110
            199 -> 61
            200 -> 160
            201 -> 243
            202 -> 70
            203 -> 134
            204 -> 234
            205 -> 168
            206 -> 118
            207 -> 45
            208 -> 39
            209 -> 143
            210 -> 188
            211 -> 52
            212 -> 210
            213 -> 196
            214 -> 121
            215 -> 158
            216 -> 152
            217 -> 238
            218 -> 84
            219 -> 219
            220 -> 245
            221 -> 102
            222 -> 142
            223 -> 128
            224 -> 181
            225 -> 133
            226 -> 2
            227 -> 252
            228 -> 197
            229 -> 144
            230 -> 76
            231 -> 7
            232 -> 115
            233 -> 123
            234 -> 119
            235 -> 173
            236 -> 5
            237 -> 17
            238 -> 247
            239 -> 87
            240 -> 185
            241 -> 184
            242 -> 120
            243 -> 73
            244 -> 71
            245 -> 225
            246 -> 0
            247 -> 53
            248 -> 77
            249 -> 68
            250 -> 85
            251 -> 11
            252 -> 165
            253 -> 36
            254 -> 49
            else -> 12
        }

        // Two starting keys come from the low and high bytes of the mask, each reduced by the
        // table value and wrapped into 0..255. For example, a low byte of 10 with a table value of
        // 30 gives -20, which becomes 236.
        val mask = maskParam xor initialKey
        var currentDecKey = (mask and 0xFF) - tableKey
        if (currentDecKey < 0) currentDecKey += 256
        var currentEncKey = ((mask and 0xFFFF) ushr 8) - tableKey
        if (currentEncKey < 0) currentEncKey += 256
        // Even and odd positions use separate rolling keys. After each char, its key is rotated
        // right by 3 within 8 bits and XORed with the decoded char, so each output depends on the
        // previous char at the same parity. For example, a key of 1 rotates to 32.
        for (i in encodedChars.indices) {
            if (i % 2 == 0) {
                encodedChars[i] = encodedChars[i].code.xor(currentDecKey).toChar()
                currentDecKey = (((currentDecKey ushr 3) or (currentDecKey shl 5)) xor encodedChars[i].code) and 0xFF
            } else {
                encodedChars[i] = encodedChars[i].code.xor(currentEncKey).toChar()
                currentEncKey = (((currentEncKey ushr 3) or (currentEncKey shl 5)) xor encodedChars[i].code) and 0xFF
            }
        }
        // Interning lets repeated decodes of the same text share one string instance.
        decodedStrings[key] = String(encodedChars).intern()
    }
    // The non-null assertion holds because the slot was filled above if it was empty.
    return decodedStrings[key]!!
}

// Splits the packed data into length-prefixed chunks and unmasks each one; a second pass follows with another key.
private fun buildEncodedStrings(): Array<String?> {
    // The chunks from both passes are written into this one array in order, and resultIndex
    // advances once per chunk.
    val result = arrayOfNulls<String>(18)
    var resultIndex = 0
    var data: String = ""
    var dataLen: Int = data.length
    var length: Int = 21
    var startIndex: Int = -1
    var key: Int = 20
    var secondPass = false

    // Each step skips one char and reads one chunk. Apart from a pass's first chunk, the skipped
    // char is the length prefix read at the end of the previous step, and the chunk is the next
    // length chars. A pass starts at -1 so that the first chunk begins at index 0 and uses the
    // preset length.
    while (true) {
        startIndex++
        val chars = data.substring(startIndex, startIndex + length).toCharArray()
        var byte = 0
        do {
            // The secondary key repeats every 7 positions within a chunk and is combined with the
            // pass key before the XOR, so the same char value unmasks differently at different
            // offsets.
            val secondaryKey = when (byte % 7) {
                0 -> 115
                1 -> 67
                2 -> 50
                3 -> 33
                4 -> 4
                5 -> 2
                else -> 18
            }
            chars[byte] = chars[byte].code.xor(key xor secondaryKey).toChar()
            byte++
        } while (byte < chars.size)

        result[resultIndex++] = String(chars).intern()
        startIndex += length
        // While data remains, the char at startIndex gives the next chunk's length, and the next
        // iteration's increment steps past it.
        if (startIndex < dataLen) {
            length = data[startIndex].code
            continue
        }
        // The loop ends once the second pass runs out of data.
        if (secondPass) break

        // The second pass restarts at -1 with its own first-chunk length and pass key, and keeps
        // appending after the slots filled by the first pass.
        data = ""
        dataLen = data.length
        length = 25
        startIndex = -1
        key = 97
        secondPass = true
    }
    return result
}
