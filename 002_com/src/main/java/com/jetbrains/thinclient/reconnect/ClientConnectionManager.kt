/*
 * Manages one thin-client connection and reconnects it when its wire state changes. connect
 * performs the handshake over a transport lifetime and, on success, attaches the new connection to
 * the transport. onWireStateChanged reacts to each wire state and signals the shared stateEvents
 * flow. watchConnectionInfo collects those signals on the IO dispatcher and runs a ReconnectLoop
 * scope once for each signal. Log text is stored masked in the companion and unmasked on demand by
 * decrypt.
 */
package com.jetbrains.thinclient.reconnect

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.I.B.I.g
import com.intellij.platform.split.connection.I.F
import com.intellij.platform.split.connection.I.I.e
import com.intellij.platform.split.connection.I.I.y
import com.intellij.platform.split.connection.I.h
import com.intellij.platform.split.connection.I.j
import com.intellij.platform.split.connection.I.l
import com.intellij.platform.split.connection.I.o
import com.intellij.platform.split.connection.f.D
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.threading.coroutines.nextValue
import com.jetbrains.thinclient.link.getRemDevLinkFlowType
import com.jetbrains.thinclient.reconnect.exceptions.ApplicationShutdownRequestedException
import com.jetbrains.thinclient.reconnect.exceptions.ClientVersionException
import kotlin.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

class ClientConnectionManager(val context: ClientConnection) {
  companion object {
    /**
     * Both arrays have 19 slots, and decrypt maps an id to one slot. It fills decodedStrings
     * lazily, so each slot is unmasked at most once.
     */
    private val encodedStrings: Array<String?> = unpackStrings()
    private val decodedStrings = arrayOfNulls<String>(19)
    internal val LOG: Logger = Logger.getInstance(Companion::class.java)

    // Each packed segment holds length-prefixed chunks masked with the segment key
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(19)
      var count = 0
      for ((packed, firstLength, key) in listOf(Triple("", 10, 30), Triple("", 5, 13))) {
        var length = firstLength
        var index = 0
        while (true) {
          val chunk = packed.substring(index, index + length).toCharArray()
          for (pos in chunk.indices) {
            // The mask repeats every seven positions, so position 7 uses the same mask as position
            // 0. Each character is XORed with the segment key combined with that mask.
            val mask = when (pos % 7) { 0 -> 36; 1 -> 116; 2 -> 60; 3 -> 105; 4 -> 20; 5 -> 47; else -> 18 }
            chunk[pos] = (chunk[pos].code xor (key xor mask)).toChar()
          }
          // count runs on across both segments, so the second segment's strings follow the first
          // segment's in the array.
          strings[count++] = String(chunk).intern()
          index += length
          if (index >= packed.length) break
          // After each chunk, one character gives the length of the next chunk. index++ skips past
          // it, so that length character is never unmasked itself.
          length = packed[index].code
          index++
        }
      }
      return strings
    }

    // Strings are kept masked and unmasked on first use, then cached
    private fun decrypt(id: Int, salt: Int, seed: Int): String {
      // The slot comes from id xor seed xor a constant, cut to 16 bits. Each caller's id and seed
      // pair must land in 0..18, or the array access fails.
      val index = (id xor seed xor 0x2c6e) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      // The low byte of the first masked character picks a base value from a fixed lookup table.
      // Both starting keys are offset by that base.
      val base = when (chars[0].code and 0xff) {
        0 -> 196; 1 -> 80; 2 -> 20; 3 -> 228; 4 -> 158; 5 -> 35; 6 -> 219; 7 -> 199
        8 -> 107; 9 -> 211; 10 -> 100; 11 -> 164; 12 -> 117; 13 -> 180; 14 -> 57; 15 -> 14
        16 -> 184; 17 -> 241; 18 -> 63; 19 -> 24; 20 -> 198; 21 -> 46; 22 -> 12; 23 -> 118
        24 -> 169; 25 -> 189; 26 -> 97; 27 -> 250; 28 -> 137; 29 -> 101; 30 -> 170; 31 -> 153
        32 -> 167; 33 -> 157; 34 -> 185; 35 -> 98; 36 -> 41; 37 -> 166; 38 -> 36; 39 -> 4
        40 -> 86; 41 -> 49; 42 -> 210; 43 -> 32; 44 -> 50; 45 -> 209; 46 -> 104; 47 -> 156
        48 -> 114; 49 -> 79; 50 -> 120; 51 -> 231; 52 -> 215; 53 -> 105; 54 -> 11; 55 -> 78
        56 -> 38; 57 -> 225; 58 -> 130; 59 -> 247; 60 -> 6; 61 -> 237; 62 -> 84; 63 -> 87
        64 -> 42; 65 -> 18; 66 -> 54; 67 -> 193; 68 -> 205; 69 -> 66; 70 -> 191; 71 -> 233
        72 -> 58; 73 -> 136; 74 -> 61; 75 -> 182; 76 -> 144; 77 -> 151; 78 -> 240; 79 -> 245
        80 -> 131; 81 -> 147; 82 -> 69; 83 -> 206; 84 -> 64; 85 -> 15; 86 -> 60; 87 -> 62
        88 -> 122; 89 -> 126; 90 -> 224; 91 -> 154; 92 -> 234; 93 -> 33; 94 -> 59; 95 -> 110
        96 -> 187; 97 -> 217; 98 -> 220; 99 -> 127; 100 -> 222; 101 -> 53; 102 -> 77; 103 -> 96
        104 -> 244; 105 -> 143; 106 -> 44; 107 -> 106; 108 -> 232; 109 -> 5; 110 -> 112; 111 -> 174
        112 -> 141; 113 -> 235; 114 -> 7; 115 -> 83; 116 -> 203; 117 -> 183; 118 -> 192; 119 -> 230
        120 -> 94; 121 -> 133; 122 -> 216; 123 -> 242; 124 -> 200; 125 -> 194; 126 -> 111; 127 -> 74
        128 -> 70; 129 -> 213; 130 -> 161; 131 -> 99; 132 -> 212; 133 -> 28; 134 -> 243; 135 -> 201
        136 -> 248; 137 -> 150; 138 -> 135; 139 -> 23; 140 -> 21; 141 -> 223; 142 -> 29; 143 -> 129
        144 -> 30; 145 -> 204; 146 -> 162; 147 -> 163; 148 -> 115; 149 -> 168; 150 -> 88; 151 -> 103
        152 -> 90; 153 -> 3; 154 -> 176; 155 -> 47; 156 -> 0; 157 -> 76; 158 -> 128; 159 -> 160
        160 -> 239; 161 -> 92; 162 -> 95; 163 -> 81; 164 -> 148; 165 -> 13; 166 -> 31; 167 -> 119
        168 -> 2; 169 -> 178; 170 -> 56; 171 -> 17; 172 -> 221; 173 -> 8; 174 -> 82; 175 -> 67
        176 -> 207; 177 -> 138; 178 -> 26; 179 -> 27; 180 -> 16; 181 -> 123; 182 -> 208; 183 -> 188
        184 -> 48; 185 -> 173; 186 -> 253; 187 -> 52; 188 -> 134; 189 -> 22; 190 -> 93; 191 -> 175
        192 -> 226; 193 -> 108; 194 -> 43; 195 -> 113; 196 -> 229; 197 -> 10; 198 -> 34; 199 -> 197
        200 -> 165; 201 -> 246; 202 -> 149; 203 -> 55; 204 -> 121; 205 -> 186; 206 -> 124; 207 -> 181
        208 -> 91; 209 -> 152; 210 -> 65; 211 -> 195; 212 -> 72; 213 -> 236; 214 -> 40; 215 -> 68
        216 -> 25; 217 -> 109; 218 -> 251; 219 -> 249; 220 -> 252; 221 -> 145; 222 -> 255; 223 -> 71
        224 -> 214; 225 -> 37; 226 -> 73; 227 -> 238; 228 -> 171; 229 -> 116; 230 -> 19; 231 -> 1
        232 -> 39; 233 -> 146; 234 -> 89; 235 -> 45; 236 -> 202; 237 -> 159; 238 -> 254; 239 -> 132
        240 -> 102; 241 -> 51; 242 -> 142; 243 -> 179; 244 -> 139; 245 -> 218; 246 -> 9; 247 -> 172
        248 -> 155; 249 -> 190; 250 -> 177; 251 -> 75; 252 -> 140; 253 -> 227; 254 -> 125
        else -> 85
      }
      val mixed = salt xor seed
      // Each starting key is a byte of salt xor seed minus base, wrapped into 0..255. For example,
      // a low byte of 10 with base 20 gives -10, which becomes 246.
      var evenKey = (mixed and 0xff) - base
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - base
      if (oddKey < 0) oddKey += 256
      // Even and odd positions use separate key streams. After each character, its key is rotated
      // right by 3 within 8 bits and XORed with the just-unmasked character. Each output therefore
      // depends on every earlier character of the same parity, so unmasking must run front to
      // back.
      for (pos in chars.indices) {
        if (pos % 2 == 0) {
          chars[pos] = (chars[pos].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[pos].code) and 0xff
        } else {
          chars[pos] = (chars[pos].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[pos].code) and 0xff
        }
      }
      val result = String(chars).intern()
      // The string is interned and cached in its slot, so later calls with the same id return it
      // without unmasking again.
      decodedStrings[index] = result
      return result
    }
  }

  /**
   * Bound to context.lifetime, so ending the connection context also ends every lifetime created
   * from this sequence.
   */
  internal val lifetimes = SequentialLifetimes(context.lifetime)
  private val transport = context.transport
  private val clientName = context.transport.name
  /**
   * clientId and clientVersion are captured once at construction and reused by every later
   * handshake and report.
   */
  private val clientId = ClientIdentity.instance.clientId()
  private val clientVersion = context.sessionInfo.e()

  /**
   * With replay 1 and DROP_OLDEST, tryEmit never suspends or fails, and at most one pending signal
   * is kept. Several state changes while a reconnect runs collapse into one further run.
   */
  private val stateEvents = MutableSharedFlow<Unit>(
    replay = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )

  /**
   * Writes through LOG at info level, putting clientName and two fixed strings before the message.
   */
  internal fun Logger.log(message: String, e: Throwable? = null) {
    // toInt keeps only the low 32 bits of the Long literal. That value is the seed for every
    // decrypt call in this method.
    val seed = 126384760780701L.toInt()
    LOG.info("${decrypt(1053121522, 1053114782, seed)}$clientName${decrypt(1053121521, -1053118356, seed)}$message", e)
  }

  internal suspend fun connect(transportLifetime: Lifetime, connectionSettings: ConnectionInfo) {
    val seed = 113267106018610L.toInt()
    val client = g(transportLifetime)
    val connector = TransportConnector.con(transportLifetime, connectionSettings, null)
    // The connector's result is handed to the client before a connection is requested from the
    // client.
    client.I(connector.I())
    LOG.log(decrypt(228481375, 228478850, seed))

    val connection = client.I(transportLifetime)
    LOG.info("${decrypt(228481368, 228490035, seed)}$clientName${decrypt(228481369, -228489608, seed)}${connection.name}")

    val transportMessage = ProductInfo.getCurrent().toTransportMessage()
    // Sends clientId and the current product info over the new connection. The response picks the
    // branch: e throws, y attaches the connection, and null first calls F on the connection and
    // then throws.
    val response = com.intellij.platform.split.connection.I.I.j.I(clientId, transportMessage, connection)
    when (response) {
      is e -> throw ClientVersionException("${transport.name}${decrypt(228481370, -228459277, seed)}")
      is y -> {
        LOG.info("${transport.name}${decrypt(228481371, 228471552, seed)}$clientId")

        LOG.log("${decrypt(228481365, -228483157, seed)}${connection.name}")
        transport.I(connection)

        LOG.log(decrypt(228481366, -228463037, seed))
        // Suspends until the transport's I() flow yields a value other than o.
        transport.I().nextValue { it != o }
      }
      null -> {
        connection.I().F()
        throw ClientVersionException("${transport.name}${decrypt(228481364, 228469448, seed)}")
      }
    }
    // The e and null branches both throw, so this call is not reached from them.
    transport.f()
  }

  /**
   * Declared to return Nothing because collecting a SharedFlow never completes. It ends only by
   * cancellation or by an exception from runConnectionScope. Each signal's scope finishes before
   * the next signal is taken.
   */
  suspend fun watchConnectionInfo(connectionInfoFlow: StateFlow<ConnectionInfo>): Nothing {
    withContext(Dispatchers.IO) {
      stateEvents.collect { runConnectionScope(connectionInfoFlow) }
    }
  }

  fun onWireStateChanged(wireState: F) {
    val seed = 139780176694580L.toInt()
    LOG.info("${decrypt(466051412, -466058146, seed)}$wireState")
    // o returns without signalling, and l throws instead of signalling. j, g and h reach the
    // tryEmit below, and g and h are also logged and reported as a connection failure with the
    // current ping values.
    when (wireState) {
      o -> return
      is l -> throw ApplicationShutdownRequestedException(wireState.I())
      j -> {}
      is com.intellij.platform.split.connection.I.g, h -> {
        LOG.log("${decrypt(466051413, 466028312, seed)}$wireState${decrypt(466051402, 466036731, seed)}")
        CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onConnectionFailed(
          clientVersion,
          context.pingTracker.pingDirect.value.toInt(),
          context.pingTracker.pingUiThread.value.toInt(),
        )
      }
    }
    stateEvents.tryEmit(Unit)
  }

  /**
   * Reports the duration in whole milliseconds, so 1.5 seconds is sent as 1500. The ping values
   * are truncated to Int, and the second argument is always true.
   */
  internal fun logReconnectionSucceeded(reconnectionDuration: Duration) {
    val tracker = context.pingTracker
    CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onReconnectionSucceeded(
      context.sessionInfo.I(),
      true,
      clientVersion,
      tracker.pingDirect.value.toInt(),
      tracker.pingUiThread.value.toInt(),
      reconnectionDuration.inWholeMilliseconds,
      D.I(context.sessionInfo),
      getRemDevLinkFlowType()
    )
  }

  /**
   * coroutineScope returns only after the ReconnectLoop block and every child it launched have
   * finished, or it rethrows their failure to watchConnectionInfo.
   */
  private suspend fun runConnectionScope(connectionInfoFlow: StateFlow<ConnectionInfo>) {
    coroutineScope(ReconnectLoop(connectionInfoFlow, this))
  }

}
