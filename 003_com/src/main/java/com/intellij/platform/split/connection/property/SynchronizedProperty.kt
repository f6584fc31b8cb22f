/*
 * Holds a connection state behind a lock and broadcasts accepted changes through a signal, which
 * is also exposed as a flow. Every write except reset goes through assignIfDifferent, which
 * rejects or ignores any move out of the ended Failure, Completed and Cancelled states and any
 * move back to Connecting, so only Connecting and Connected can ever be left. The setter and
 * setIfChanged fire the signal only after a real assignment, and only after the lock is released.
 * Subscribers using advise or asFlow first receive the current value and are registered under the
 * same lock that writes use.
 */
package com.intellij.platform.split.connection.property

import com.intellij.openapi.rd.IPropertyViewWithFlow
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.Signal

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SynchronizedProperty : IProperty<ConnectionState>, IPropertyViewWithFlow<ConnectionState> {
  /**
   * Starts at Connecting; only assignIfDifferent and reset write it, and both do so under the
   * lock.
   */
  private var stored: ConnectionState = Connecting
  /**
   * Must be reentrant: setIfChanged holds it while calling assignIfDifferent, which locks it
   * again.
   */
  private val lock: ReentrantLock = ReentrantLock()

  override fun set(newValue: ConnectionState) {
    value = newValue
  }

  /**
   * Unlike setIfChanged, the setter applies the transition rules whatever the current state is, so
   * an illegal move throws here.
   */
  override var value: ConnectionState
    get() = stored
    set(value) {
      val changed = assignIfDifferent(value)
      if (changed) {
        changeSignal.fire(value)
      }
    }

  /**
   * Returns true only when the value was replaced. From an ended state it returns false without
   * calling assignIfDifferent, so no error is raised: with Failure stored, setting Connected
   * returns false here, while the setter would throw.
   */
  fun setIfChanged(newValue: ConnectionState): Boolean {
    // Only takes effect during Connecting or Connected states
    val changed = lock.withLock {
      (value == Connecting || value == Connected) && assignIfDifferent(newValue)
    }
    if (changed) {
      changeSignal.fire(newValue)
    }
    return changed
  }

  /**
   * The block runs only after the new value is stored and the signal has fired.
   */
  inline fun setThen(newValue: ConnectionState, block: () -> Unit) {
    val changed = setIfChanged(newValue)
    if (changed) {
      block()
    }
  }

  /**
   * Does not fire the change signal.
   */
  fun reset() {
    // Writes the field directly, skipping the rule that forbids returning to Connecting;
    // subscribers are not told.
    lock.withLock {
      stored = Connecting
    }
  }

  /**
   * Returns true only when stored was replaced; callers use that result to decide whether to fire
   * the signal.
   */
  private fun assignIfDifferent(newValue: ConnectionState): Boolean {
    val key = 20833588464089L
    lock.withLock {
      // An equal value is a no-op, so repeated sets never fire twice.
      if (stored == newValue) return false

      // Connecting can be restored only through reset.
      if (newValue == Connecting) {
        error(decrypt(1297855140 + 21010, 1297855140 + (-19391).toChar().code, key.toInt()) + stored +
              decrypt(1297855140 + 21005, -1297855140 - 24665, key.toInt()))
      }

      // Example: with Connected stored, Completed falls through to the else branch and is stored
      // (true). A later Cancelled hits the Completed branch and is ignored (false). A later
      // Failure throws instead.
      when (stored) {
        is Failure -> {
          when (newValue) {
            is Connecting -> error(decrypt(1297855140 + 21004, 1297855140 + (-20511).toChar().code, key.toInt()))
            is Failure, is Cancelled -> {}
            is Completed -> error(decrypt(1297855140 + 21007, 1297855140 + 27353, key.toInt()) + stored +
                                  decrypt(1297855140 + 21006, 1297855140 + (-22752).toChar().code, key.toInt()) + newValue)
            is Connected -> error(decrypt(1297855140 + 21017, -1297855140 - 23077, key.toInt()) + stored +
                                  decrypt(1297855140 + 21016, 1297855140 + 28957, key.toInt()) + newValue)
          }
          return false
        }
        is Completed -> {
          when (newValue) {
            is Connecting -> error(decrypt(1297855140 + 21019, -1297855140 + -(-30649).toChar().code, key.toInt()))
            is Failure -> error(decrypt(1297855140 + 21017, -1297855140 - 23077, key.toInt()) + stored +
                                decrypt(1297855140 + 21016, 1297855140 + 28957, key.toInt()) + newValue)
            is Cancelled, is Completed, is Connected -> {}
          }
          return false
        }
        is Cancelled -> {
          when (newValue) {
            is Connecting -> error(decrypt(1297855140 + 21019, -1297855140 + -(-30649).toChar().code, key.toInt()))
            is Failure, is Connected, is Completed -> error(decrypt(1297855140 + 21017, -1297855140 - 23077, key.toInt()) + stored +
                                                            decrypt(1297855140 + 21016, 1297855140 + 28957, key.toInt()) + newValue)
            is Cancelled -> {}
          }
          return false
        }
        else -> {}
      }

      // Reached only when stored is Connecting or Connected.
      stored = newValue
      return true
    }
  }

  companion object {
    /** Not ended yet: still connecting, or connected. */
    fun isActive(property: SynchronizedProperty): Boolean = property.value.let { it == Connecting || it == Connected }

    fun isConnected(property: SynchronizedProperty): Boolean = property.value == Connected

    /**
     * Filled once in init, in the order that unpack writes the segments.
     */
    private val encoded: Array<String?>
    /**
     * Cache parallel to encoded, holding at most 13 entries; decrypt fills each slot on first use.
     */
    private val decoded = arrayOfNulls<String>(13)

    init {
      val strings = arrayOfNulls<String>(13)
      // The second batch is appended at the first free index returned by the first call.
      val count = unpack("", 65, strings, 0)
      unpack("", 37, strings, count)
      encoded = strings
    }

    // Splits a packed literal into length-prefixed segments (the first one is 8 chars long) and unmasks each
    private fun unpack(packed: String, salt: Int, into: Array<String?>, start: Int): Int {
      var count = start
      var length = 8
      var pos = 0
      while (true) {
        // Copies the current segment, which starts at pos and is length chars long.
        val chars = packed.substring(pos, pos + length).toCharArray()
        var index = 0
        do {
          // The pad cycles with period 7 over the position inside the segment, and each pad is
          // combined with the caller's salt.
          val pad = when (index % 7) {
            0 -> 48
            1 -> 45
            2 -> 84
            3 -> 123
            4 -> 126
            5 -> 7
            else -> 84
          }
          chars[index] = (chars[index].code xor (salt xor pad)).toChar()
          index++
        } while (index < chars.size)
        // Interned and stored at the next index; count advances so the next segment lands after
        // it.
        into[count++] = String(chars).intern()
        pos += length
        if (pos >= packed.length) return count
        // The char right after a segment gives the next segment's length as its code, and pos is
        // moved past it.
        length = packed[pos++].code
      }
    }

    // Decodes a table entry on first use and caches it
    private fun decrypt(id: Int, seed: Int, key: Int): String {
      // The slot keeps only the low 16 bits and must fall inside the 13-entry tables.
      val slot = (id xor key xor 0xffffcd6c.toInt()) and 0xffff
      if (decoded[slot] == null) {
        val chars = encoded[slot]!!.toCharArray()
        // The starting shift is looked up from the low byte of the entry's first char.
        val shift = when (chars[0].code and 0xff) {
          0 -> 112
          1 -> 6
          2 -> 166
          3 -> 193
          4 -> 161
          5 -> 98
          6 -> 134
          7 -> 232
          8 -> 79
          9 -> 0
          10 -> 94
          11 -> 183
          12 -> 101
          13 -> 173
          14 -> 34
          15 -> 106
          16 -> 104
          17 -> 66
          18 -> 7
          19 -> 216
          20 -> 192
          21 -> 150
          22 -> 230
          23 -> 205
          24 -> 3
          25 -> 46
          26 -> 155
          27 -> 214
          28 -> 129
          29 -> 70
          30 -> 126
          31 -> 115
          32 -> 220
          33 -> 226
          34 -> 245
          35 -> 109
          36 -> 99
          37 -> 17
          38 -> 93
          39 -> 18
          40 -> 255
          41 -> 248
          42 -> 9
          43 -> 91
          44 -> 165
          45 -> 222
          46 -> 100
          47 -> 187
          48 -> 72
          49 -> 207
          50 -> 136
          51 -> 42
          52 -> 67
          53 -> 139
          54 -> 76
          55 -> 13
          56 -> 252
          57 -> 19
          58 -> 211
          59 -> 188
          60 -> 60
          61 -> 229
          62 -> 68
          63 -> 30
          64 -> 151
          65 -> 133
          66 -> 253
          67 -> 141
          68 -> 167
          69 -> 88
          70 -> 191
          71 -> 195
          72 -> 49
          73 -> 203
          74 -> 217
          75 -> 57
          76 -> 53
          77 -> 171
          78 -> 113
          79 -> 246
          80 -> 36
          81 -> 61
          82 -> 135
          83 -> 26
          84 -> 33
          85 -> 119
          86 -> 90
          87 -> 21
          88 -> 170
          89 -> 127
          90 -> 180
          91 -> 196
          92 -> 162
          93 -> 137
          94 -> 62
          95 -> 12
          96 -> 175
          97 -> 71
          98 -> 200
          99 -> 28
          100 -> 81
          101 -> 56
          102 -> 31
          103 -> 184
          104 -> 63
          105 -> 131
          106 -> 8
          107 -> 241
          108 -> 39
          109 -> 152
          110 -> 95
          111 -> 50
          112 -> 125
          113 -> 116
          114 -> 5
          115 -> 96
          116 -> 140
          117 -> 182
          118 -> 108
          119 -> 14
          120 -> 102
          121 -> 208
          122 -> 47
          123 -> 11
          124 -> 107
          125 -> 143
          126 -> 233
          127 -> 130
          128 -> 22
          129 -> 168
          130 -> 27
          131 -> 29
          132 -> 227
          133 -> 55
          134 -> 78
          135 -> 1
          136 -> 201
          137 -> 80
          138 -> 37
          139 -> 153
          140 -> 157
          141 -> 73
          142 -> 219
          143 -> 25
          144 -> 110
          145 -> 132
          146 -> 54
          147 -> 48
          148 -> 164
          149 -> 249
          150 -> 240
          151 -> 243
          152 -> 197
          153 -> 82
          154 -> 242
          155 -> 174
          156 -> 158
          157 -> 45
          158 -> 190
          159 -> 32
          160 -> 177
          161 -> 224
          162 -> 179
          163 -> 35
          164 -> 251
          165 -> 123
          166 -> 189
          167 -> 77
          168 -> 65
          169 -> 231
          170 -> 2
          171 -> 163
          172 -> 24
          173 -> 20
          174 -> 51
          175 -> 198
          176 -> 16
          177 -> 4
          178 -> 75
          179 -> 215
          180 -> 142
          181 -> 221
          182 -> 86
          183 -> 117
          184 -> 176
          185 -> 213
          186 -> 223
          187 -> 194
          188 -> 218
          189 -> 239
          190 -> 250
          191 -> 209
          192 -> 69
          193 -> 83
          194 -> 160
          195 -> 92
          196 -> 114
          197 -> 105
          198 -> 228
          199 -> 144
          200 -> 87
          201 -> 186
          202 -> 156
          203 -> 111
          204 -> 10
          205 -> 148
          206 -> 238
          207 -> 178
          208 -> 89
          209 -> 41
          210 -> 43
          211 -> 74
          212 -> 169
          213 -> 199
          214 -> 85
          215 -> 122
          216 -> 225
          217 -> 159
          218 -> 212
          219 -> 247
          220 -> 206
          221 -> 124
          222 -> 204
          223 -> 23
          224 -> 103
          225 -> 185
          226 -> 44
          227 -> 154
          228 -> 244
          229 -> 38
          230 -> 210
          231 -> 234
          232 -> 118
          233 -> 120
          234 -> 237
          235 -> 97
          236 -> 145
          237 -> 15
          238 -> 59
          239 -> 254
          240 -> 147
          241 -> 84
          242 -> 64
          243 -> 52
          244 -> 138
          245 -> 202
          246 -> 58
          247 -> 146
          248 -> 40
          249 -> 121
          250 -> 236
          251 -> 181
          252 -> 128
          253 -> 149
          254 -> 172
          else -> 235
        }
        // The even and odd keys come from the low and second bytes of seed xor key, each reduced
        // by shift.
        val mixed = seed xor key
        // Example: a low byte of 10 with shift 94 gives 10 - 94 = -84, which wraps to 172.
        var even = (mixed and 0xff) - shift
        if (even < 0) {
          even += 256
        }
        var odd = ((mixed and 0xffff) ushr 8) - shift
        if (odd < 0) {
          odd += 256
        }
        // Chars at even and odd indexes use separate running keys.
        for (index in chars.indices) {
          val c = chars[index]
          if (index % 2 == 0) {
            chars[index] = (c.code xor even).toChar()
            // The key is rotated right by 3 within 8 bits and then mixed with the char just
            // produced, so each result depends on every earlier char with the same parity.
            even = (((even ushr 3) or (even shl 5)) xor chars[index].code) and 0xff
          } else {
            chars[index] = (c.code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[index].code) and 0xff
          }
        }
        // Cached, so later calls for the same slot return the same interned string.
        decoded[slot] = String(chars).intern()
      }
      return decoded[slot]!!
    }
  }

  // Emits the current value, then every change
  override fun asFlow(): Flow<ConnectionState> = object : Flow<ConnectionState> {
    override suspend fun collect(collector: FlowCollector<ConnectionState>) {
      // Unlimited capacity means trySend from the signal handler does not fail for lack of room.
      val updates = Channel<ConnectionState>(Channel.UNLIMITED)
      val definition = LifetimeDefinition()
      try {
        // Assignments take this lock, so stored cannot change between reading the value and
        // subscribing. Each change whose signal fires after this point therefore reaches the
        // channel.
        lock.withLock {
          updates.trySend(value)
          change.advise(definition) { updates.trySend(it) }
        }
        // Nothing here closes the channel, so the loop runs until the collecting coroutine is
        // cancelled or emit throws.
        for (state in updates) {
          collector.emit(state)
        }
      } finally {
        // Ends the subscription when collection stops for any reason.
        definition.terminate()
      }
    }
  }

  override fun advise(lifetime: Lifetime, handler: (ConnectionState) -> Unit) {
    // A dead lifetime gets neither the current value nor a subscription.
    if (!lifetime.isAlive) return
    lock.withLock {
      // The handler runs while the lock is held, before it is registered, so it sees the current
      // value first and then later changes.
      handler(value)
      change.advise(lifetime, handler)
    }
  }

  /**
   * Fired by the setter and by setIfChanged only after the lock is released, never by reset.
   */
  private val changeSignal = Signal<ConnectionState>()
  override val change: ISource<ConnectionState>
    get() = changeSignal
}
