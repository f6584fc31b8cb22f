/*
 * Runs the startup sequence for a remote client's project session inside one telemetry span. The
 * session listener is told about the new session, then protocol message delivery for the solution
 * begins, the solution is prepared, services are preloaded, and the listener is told again with
 * the solution. Steps that touch the listener or the solution switch to the EDT with any-modality
 * context, and the listener calls also carry the app session's client id. Span and event names
 * come from a companion table that is decoded on first use and cached by slot.
 */
package com.jetbrains.rdserver.connection

import com.intellij.codeWithMe.asContextElement
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.platform.diagnostic.telemetry.helpers.use
import com.intellij.remoteDev.tracing.RDCT
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the collaborators for one session start and keeps no other state, so start is its only
 * entry point.
 */
internal class SessionStartupCoroutine(
  private val appSession: RemoteAppSessionImpl,
  private val protocolManager: PerClientProtocolExtListenerManager,
  private val projectSession: RemoteProjectSessionImpl,
  private val solution: Solution,
  private val sessionListener: RemoteClientSessionListener,
  private val lifetimeDefinition: LifetimeDefinition,
) {

  /**
   * Steps run strictly in sequence, with each withContext suspending until its EDT block returns;
   * the span opened by use ends when this block finishes or throws, so a failure in one step skips
   * all later steps.
   */
  suspend fun start(scope: CoroutineScope) {
    TelemetryManager.getTracer(RDCT).spanBuilder(decodeString(-280489800 - -4309, -280489800 - -12357, STRING_KEY.toInt())).use {
      // The client id in context ties work done by the listener to this client, and
      // ModalityState.any lets the block run even while a modal dialog is open.
      withContext(Dispatchers.EDT + appSession.clientId.asContextElement() + ModalityState.any().asContextElement()) {
        notifySessionListener(sessionListener, lifetimeDefinition, projectSession)
      }

      it.addEvent(decodeString(-280489800 - -4305, -280489800 - -19460, STRING_KEY.toInt()))
      // Message delivery starts only after the listener has seen the session, and before the
      // solution is prepared.
      protocolManager.startDeliveringMessages(projectSession, solution)

      withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
        prepareSolution(solution)
      }

      it.addEvent(decodeString(-280489800 - -4307, -280489800 - -3585, STRING_KEY.toInt()))

      // Preloading runs on the caller's dispatcher rather than the EDT, and it receives the
      // caller's scope.
      projectSession.preloadServices(scope)

      // The second listener notification comes last, after the solution is prepared and preloading
      // has been requested.
      withContext(Dispatchers.EDT + appSession.clientId.asContextElement() + ModalityState.any().asContextElement()) {
        notifySessionListenerWithSolution(sessionListener, lifetimeDefinition, projectSession, solution)
      }
    }
  }

  private companion object {
    /**
     * Passed as the key to every decodeString call in start; toInt keeps only its low 32 bits.
     */
    private const val STRING_KEY = 98796852233145L

    // encrypted string table, filled in by the init block below
    private val encodedStrings: Array<String?>

    // decrypted strings, filled on first use and indexed like encodedStrings
    private val decodedStrings: Array<String?>

    /**
     * Each block is split into chunks. The chars of each chunk are XORed with the block key
     * combined with a mask that repeats every seven positions, and each result fills the next slot
     * of strings in order.
     */
    init {
      val strings = arrayOfNulls<String>(8)
      var count = 0
      // two packed blocks: the first chunk length is given, every following chunk is prefixed by its length
      val blocks = arrayOf("", "")
      // First-chunk length for each block, and the per-block value mixed into every mask.
      val firstLengths = intArrayOf(31, 37)
      val blockKeys = intArrayOf(53, 32)
      for (block in blocks.indices) {
        val data = blocks[block]
        var chunkLength = firstLengths[block]
        var position = -1
        while (true) {
          position++
          val chars = data.substring(position, position + chunkLength).toCharArray()
          var index = 0
          do {
            val mask = when (index % 7) {
              0 -> 71
              1 -> 54
              2 -> 72
              3 -> 69
              4 -> 115
              5 -> 42
              else -> 84
            }
            // For example, index 8 uses the mask for 8 % 7 = 1, so that char is XORed with
            // blockKeys[block] xor 54.
            chars[index] = (chars[index].code xor (blockKeys[block] xor mask)).toChar()
            index++
          } while (index < chars.size)
          strings[count++] = String(chars).intern()
          // Moves past the chunk. The char at the new position holds the length of the next chunk,
          // and the position++ at the top of the loop then steps over it.
          position += chunkLength
          if (position >= data.length) break
          chunkLength = data[position].code
        }
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(8)
    }

    /**
     * Returns the string for a slot, decoding it only once and caching it in decodedStrings. Later
     * calls for the same slot return the cached value, whatever seed they pass.
     */
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      // The slot is index xor key xor 0x6234, cut to 16 bits. It must fall within the eight-entry
      // table, or the array access throws.
      val slot = (index xor key xor 0x6234) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The low byte of the first char selects an offset from a fixed table, and that offset is
        // subtracted from both starting keys below.
        val offset = when (chars[0].code and 0xff) {
          0 -> 17; 1 -> 222; 2 -> 216; 3 -> 173; 4 -> 162; 5 -> 203; 6 -> 226; 7 -> 193
          8 -> 90; 9 -> 124; 10 -> 206; 11 -> 0; 12 -> 140; 13 -> 61; 14 -> 175; 15 -> 112
          16 -> 150; 17 -> 248; 18 -> 198; 19 -> 229; 20 -> 200; 21 -> 187; 22 -> 39; 23 -> 24
          24 -> 75; 25 -> 118; 26 -> 38; 27 -> 84; 28 -> 129; 29 -> 255; 30 -> 214; 31 -> 59
          32 -> 74; 33 -> 188; 34 -> 237; 35 -> 91; 36 -> 120; 37 -> 18; 38 -> 170; 39 -> 234
          40 -> 186; 41 -> 70; 42 -> 57; 43 -> 224; 44 -> 15; 45 -> 80; 46 -> 204; 47 -> 67
          48 -> 251; 49 -> 77; 50 -> 240; 51 -> 136; 52 -> 11; 53 -> 37; 54 -> 167; 55 -> 146
          56 -> 23; 57 -> 96; 58 -> 199; 59 -> 78; 60 -> 239; 61 -> 83; 62 -> 142; 63 -> 207
          64 -> 238; 65 -> 66; 66 -> 151; 67 -> 183; 68 -> 88; 69 -> 157; 70 -> 92; 71 -> 245
          72 -> 14; 73 -> 144; 74 -> 12; 75 -> 205; 76 -> 153; 77 -> 125; 78 -> 228; 79 -> 25
          80 -> 110; 81 -> 100; 82 -> 244; 83 -> 51; 84 -> 211; 85 -> 154; 86 -> 213; 87 -> 166
          88 -> 159; 89 -> 196; 90 -> 122; 91 -> 54; 92 -> 132; 93 -> 114; 94 -> 73; 95 -> 236
          96 -> 190; 97 -> 133; 98 -> 43; 99 -> 109; 100 -> 19; 101 -> 3; 102 -> 152; 103 -> 8
          104 -> 32; 105 -> 197; 106 -> 174; 107 -> 33; 108 -> 82; 109 -> 119; 110 -> 45; 111 -> 180
          112 -> 161; 113 -> 85; 114 -> 40; 115 -> 171; 116 -> 50; 117 -> 72; 118 -> 10; 119 -> 46
          120 -> 201; 121 -> 172; 122 -> 68; 123 -> 177; 124 -> 106; 125 -> 64; 126 -> 217; 127 -> 209
          128 -> 235; 129 -> 63; 130 -> 86; 131 -> 247; 132 -> 58; 133 -> 69; 134 -> 31; 135 -> 5
          136 -> 21; 137 -> 2; 138 -> 103; 139 -> 111; 140 -> 194; 141 -> 218; 142 -> 212; 143 -> 34
          144 -> 115; 145 -> 127; 146 -> 165; 147 -> 123; 148 -> 178; 149 -> 219; 150 -> 232; 151 -> 134
          152 -> 52; 153 -> 243; 154 -> 49; 155 -> 104; 156 -> 16; 157 -> 42; 158 -> 143; 159 -> 55
          160 -> 163; 161 -> 145; 162 -> 195; 163 -> 4; 164 -> 139; 165 -> 176; 166 -> 156; 167 -> 26
          168 -> 36; 169 -> 181; 170 -> 230; 171 -> 93; 172 -> 147; 173 -> 135; 174 -> 233; 175 -> 89
          176 -> 105; 177 -> 94; 178 -> 192; 179 -> 168; 180 -> 102; 181 -> 7; 182 -> 20; 183 -> 130
          184 -> 13; 185 -> 182; 186 -> 191; 187 -> 241; 188 -> 185; 189 -> 148; 190 -> 116; 191 -> 47
          192 -> 97; 193 -> 225; 194 -> 95; 195 -> 126; 196 -> 53; 197 -> 65; 198 -> 27; 199 -> 137
          200 -> 141; 201 -> 138; 202 -> 62; 203 -> 60; 204 -> 220; 205 -> 56; 206 -> 210; 207 -> 117
          208 -> 113; 209 -> 246; 210 -> 227; 211 -> 169; 212 -> 249; 213 -> 184; 214 -> 35; 215 -> 231
          216 -> 98; 217 -> 29; 218 -> 76; 219 -> 81; 220 -> 160; 221 -> 149; 222 -> 6; 223 -> 99
          224 -> 121; 225 -> 107; 226 -> 242; 227 -> 189; 228 -> 202; 229 -> 22; 230 -> 208; 231 -> 128
          232 -> 9; 233 -> 155; 234 -> 164; 235 -> 223; 236 -> 44; 237 -> 250; 238 -> 79; 239 -> 131
          240 -> 71; 241 -> 41; 242 -> 101; 243 -> 158; 244 -> 1; 245 -> 252; 246 -> 28; 247 -> 179
          248 -> 221; 249 -> 108; 250 -> 30; 251 -> 87; 252 -> 254; 253 -> 48; 254 -> 215
          else -> 253
        }
        val mixed = seed xor key
        // The subtraction wraps into the range 0..255. For example, a low byte of 10 with an
        // offset of 30 gives 10 - 30 = -20, which becomes 236.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        // The key for odd positions comes from the second byte of seed xor key and wraps the same
        // way.
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys. After each char is decoded, its key is
        // rotated right by three bits within a byte and XORed with that decoded char. As a result,
        // each output char depends on all earlier chars of the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Interning lets equal decoded strings share one instance.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }

}
