/*
 * Races all registered transport creators at once to open one connection. It returns the first
 * transport that passes verification, and fails if every creator fails or the connect timeout runs
 * out. connect launches one coroutine per creator, and all of them share one nested lifetime. Each
 * coroutine creates a transport, attaches a driver entity through attachTransport, then checks its
 * state through verifyTransport. Successes complete a shared CompletableFuture; failures go to
 * onCreatorCompleted, which ends the nested lifetime and fails the future once the failure count
 * matches the creator count. Log and error text comes from decryptString, which decodes entries of
 * a string table filled when the class is initialized.
 */
package com.intellij.platform.split.connection.creation

import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.common.DispatcherHolder
import com.intellij.platform.split.connection.coroutines.NamedItem
import com.intellij.platform.split.connection.common.config.timeouts.ConnectionTimeouts
import com.intellij.platform.split.connection.impl.driver.entity.ReadyConnectionState
import com.intellij.platform.split.connection.impl.driver.entity.TransportFactory
import com.intellij.platform.split.connection.impl.transport.errors.ConnectionFailure
import com.intellij.util.containers.ConcurrentList
import com.intellij.util.containers.ContainerUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger

/**
 * The constructor lifetime is the parent of the nested lifetime that each connect call creates;
 * the lifetime passed to connect is only watched for a debug log.
 */
class TransportCreatorRegistry(
  private val lifetime: Lifetime,
) : CreatorRegistry {
  /**
   * Creators may be added while a connect call runs; connect launches only the creators present in
   * its own snapshot.
   */
  private val creators: ConcurrentList<TransportCreator> = ContainerUtil.createConcurrentList()

  /**
   * The counter lives in the companion, so this is shared by every registry instance: it equals
   * how many connect calls got past the empty-list check, which is also the next connection id.
   */
  fun getCounter(): Int = counter.get()

  /**
   * Returns a copy, so callers can't change the registry through the returned list.
   */
  override fun getCreators(): List<TransportCreator> = creators.toList()

  override fun addCreator(creator: TransportCreator): Unit {
    creators.add(creator)
  }

  /**
   * The parameter shadows the property, so forEach walks the argument list, and each element is
   * added through addCreator.
   */
  override fun addCreators(creators: List<TransportCreator>) {
    creators.forEach { addCreator(it) }
  }

  override fun findCreatorsByType(transportType: TransportType): List<TransportCreator> =
    creators.filter { it.getType() == transportType }

  override suspend fun connect(lifetime: Lifetime): ConnectionInfo {
    val stringKey = 95190397579163L
    LoggerProvider.getLogger().info(
      decryptString(1037419050 - (-23967).toChar().code, 1037419050 - 21670, stringKey.toInt()) + creators.size)
    // An empty registry fails here, before a connection id is used or a nested lifetime is
    // created.
    if (creators.isEmpty()) {
      throw ConnectionFailure(
        decryptString(1037419050 - (-23968).toChar().code, -1037419050 - -(-21674).toChar().code, stringKey.toInt()))
    }

    // All creator coroutines share this future; the first complete call wins and later complete or
    // completeExceptionally calls have no effect.
    val deferredResult = CompletableFuture<ConnectionInfo>()

    // this.lifetime is needed because the parameter named lifetime shadows the property; every
    // creator gets this nested lifetime, and only the all-failed path ends it.
    val currentTransportCreatorLifetime = this.lifetime.createNested()
    // Ids rise per call across all registries, for example 0 for the first connect call and 1 for
    // the second.
    val connectionId = counter.getAndIncrement()
    val connectionName =
      decryptString(1037419050 - (-23969).toChar().code, 1037419050 - 20702, stringKey.toInt()) + connectionId

    lifetime.onTermination {
      logDebug(connectionName)
    }
    // Counts failed creators for this call only; each connect call gets its own counter.
    val errorsCounter = AtomicInteger()

    // Iterates a snapshot so that concurrent addCreator calls don't change the loop.
    for (creator in creators.toList()) {
      val typeId = creator.getType().stringId
      val creatorName =
        decryptString(1037419050 - (-23962).toChar().code, -1037419050 - -(-25346).toChar().code, stringKey.toInt()) +
        typeId +
        decryptString(1037419050 - (-23963).toChar().code, 1037419050 - 24256, stringKey.toInt()) +
        connectionId
      val logger = LoggerProvider.getLogger()
      if (logger.isDebugEnabled) {
        val message = creatorName +
                      decryptString(1037419050 - (-23964).toChar().code, -1037419050 - -(-22645).toChar().code,
                                    stringKey.toInt()) +
                      creator.name
        logger.debug(message, null)
      }

      // The coroutines run in the DispatcherHolder scope, not the caller's, so they keep running
      // after connect returns or times out.
      DispatcherHolder.getInstance().getCoroutineScope().launch(DispatcherHolder.getCoroutineContext()) {
        val transportInfo = creator.create(currentTransportCreatorLifetime)
        attachTransport(creatorName, transportInfo)
        // A transport that fails verification is counted as a failure; the creator is passed on as
        // the NamedItem named in the debug log.
        if (verifyTransport(creatorName, transportInfo)) {
          deferredResult.complete(transportInfo)
        }
        else {
          onCreatorCompleted(errorsCounter, this@TransportCreatorRegistry, deferredResult, connectionName, connectionId,
                             creatorName, creator, currentTransportCreatorLifetime)
        }
      }
    }

    val timeout = ConnectionTimeouts.getConnectTimeout().getValue()
    LoggerProvider.getLogger().info(
      connectionName +
      decryptString(1037419050 - (-23965).toChar().code, -1037419050 - -24373, stringKey.toInt()) +
      timeout +
      decryptString(1037419050 - (-23958).toChar().code, -1037419050 - -(-22029).toChar().code, stringKey.toInt()))

    // Null here means the connect timeout elapsed; if every creator failed, await rethrows the
    // ConnectionFailure from onCreatorCompleted instead.
    val result: ConnectionInfo? = withTimeoutOrNull(timeout) { deferredResult.await() }

    // On timeout, error throws IllegalStateException with the timeout value appended to its
    // message.
    val res = result ?: error(
      decryptString(1037419050 - (-23959).toChar().code, 1037419050 - 29102, stringKey.toInt()) + timeout)
    LoggerProvider.getLogger().info(
      connectionName +
      decryptString(1037419050 - (-23960).toChar().code, -1037419050 - -26518, stringKey.toInt()) +
      res.name)
    return res
  }

  /**
   * Builds a driver entity from the transport's driver and stores it in the transport's entity
   * holder; this runs before verification, so it also happens for transports that are later
   * rejected.
   */
  private fun attachTransport(creatorName: String, transportInfo: ConnectionInfo) {
    val stringKey = 58842706939584L
    val logger = LoggerProvider.getLogger()
    logger.info(creatorName +
                decryptString(1655020890 - 7891, -1655020890 - -8718, stringKey.toInt()) +
                transportInfo.name)

    val driverJvmEntity = TransportFactory.createEntity(transportInfo.getDriver())

    transportInfo.getEntityHolder().set(driverJvmEntity)
  }

  /**
   * Returns true only when checkState finishes within the verify timeout, yields a
   * ReadyConnectionState, and that state reports isReady.
   */
  private suspend fun verifyTransport(creatorName: String, transportInfo: ConnectionInfo): Boolean {
    val stringKey = 132748702046213L
    val timeout = ConnectionTimeouts.getVerifyTimeout().getValue()
    LoggerProvider.getLogger().info(
      creatorName +
      decryptString(-147191610 - -(-24707).toChar().code, 147191610 - (-19319).toChar().code, stringKey.toInt()) +
      transportInfo.name +
      decryptString(-147191610 - -(-24710).toChar().code, 147191610 - (-20689).toChar().code, stringKey.toInt()) +
      timeout)
    // A null result is treated as a verify timeout and logged only at debug level.
    val connectionState = withTimeoutOrNull(timeout) { transportInfo.checkState() }
    if (connectionState == null) {
      val logger = LoggerProvider.getLogger()
      if (logger.isDebugEnabled) {
        logger.debug(
          creatorName +
          decryptString(-147191610 - -(-24709).toChar().code, -147191610 - -(-20660).toChar().code, stringKey.toInt()) +
          timeout, null)
      }

      return false
    }

    // Any state other than ReadyConnectionState is logged as a warning and rejected.
    if (connectionState !is ReadyConnectionState) {
      LoggerProvider.getLogger().warn(
        creatorName +
        decryptString(-147191610 - -(-24704).toChar().code, -147191610 - -(-25102).toChar().code, stringKey.toInt()) +
        connectionState)
      return false
    }

    // A ReadyConnectionState can still report not ready, and that also counts as a failure.
    return connectionState.isReady()
  }

  companion object {
    // Packed string table: two blocks of length-prefixed chunks, each chunk XOR-masked with its block key
    private val encryptedStrings: Array<String?> = arrayOfNulls<String>(27).also { table ->
      val next = unpackStrings("", 21, table, 0)
      unpackStrings("", 59, table, next)
    }
    /**
     * Lazy cache that uses the same 27 slots as encryptedStrings; decryptString fills a slot on
     * first use.
     */
    private val decryptedStrings: Array<String?> = arrayOfNulls(27)
    /**
     * One counter for the whole class, so connection ids never repeat across registry instances.
     */
    private val counter = AtomicInteger(0)

    // The per-creator steps, as connectCoroutine calls them.
    internal fun attachTransportStatic(registry: TransportCreatorRegistry, creatorName: String, info: ConnectionInfo) =
      registry.attachTransport(creatorName, info)

    internal suspend fun checkTransportAsync(registry: TransportCreatorRegistry, creatorName: String, info: ConnectionInfo) =
      registry.verifyTransport(creatorName, info)

    /**
     * These wrappers pass their arguments unchanged to the private members, so companion-level
     * callers can run the same per-creator steps.
     */
    internal fun completeCreator(errorsCounter: AtomicInteger, registry: TransportCreatorRegistry, deferredResult: CompletableFuture<ConnectionInfo>,
                                 connectionName: String, connectionId: Int, creatorName: String, last: NamedItem, lifetime: LifetimeDefinition) =
      onCreatorCompleted(errorsCounter, registry, deferredResult, connectionName, connectionId, creatorName, last, lifetime)

    /**
     * Runs when the lifetime passed to connect terminates; it only writes a debug line.
     */
    private fun logDebug(connectionName: String) {
      val stringKey = 104790284239382L
      val logger = LoggerProvider.getLogger()
      if (logger.isDebugEnabled) {
        logger.debug(connectionName + decryptString(1672191060 - 10749, 1672191060 - 14988, stringKey.toInt()), null)
      }
    }

    /**
     * Only failures increment the counter, and the check uses ==, so the future is failed only
     * when the count reaches the creator count. For example, with 3 creators and 2 failures
     * nothing happens; a third failure terminates the lifetime and fails the future. If one
     * creator had already succeeded, the count can't reach 3.
     */
    private fun onCreatorCompleted(errorsCounter: AtomicInteger, transportCreatorRegistry: TransportCreatorRegistry, deferredResult: CompletableFuture<ConnectionInfo>, connectionName: String, connectionId: Int, creatorName: String, last: NamedItem, currentTransportCreatorLifetime: LifetimeDefinition) {
      val stringKey = 6740262422282L
      val logger = LoggerProvider.getLogger()
      if (logger.isDebugEnabled) {
        logger.debug(
          creatorName +
          decryptString(1458809100 - (-20030).toChar().code, -1458809100 - -(-17447).toChar().code, stringKey.toInt()) +
          last.name, null)
      }
      val errors = errorsCounter.incrementAndGet()

      if (errors == transportCreatorRegistry.creators.size) {
        // Ends the nested lifetime that was passed to every creator.create call in this connection
        // attempt.
        currentTransportCreatorLifetime.terminate(true)
        val creatorsCount = transportCreatorRegistry.creators.size
        val message =
          connectionName +
          decryptString(1458809100 - (-20025).toChar().code, -1458809100 - -(-17394).toChar().code, stringKey.toInt()) +
          creatorsCount +
          decryptString(1458809100 - (-20024).toChar().code, 1458809100 - (-16873).toChar().code, stringKey.toInt()) +
          connectionId +
          decryptString(1458809100 - (-20027).toChar().code, 1458809100 - (-18821).toChar().code, stringKey.toInt())
        deferredResult.completeExceptionally(ConnectionFailure(message))
      }
    }

    // Splits a block into chunks (the first one 21 chars long, each later length stored in the char before it)
    private fun unpackStrings(block: String, blockKey: Int, table: Array<String?>, start: Int): Int {
      var index = start
      var chunkLength = 21
      var position = -1
      while (true) {
        position++
        val chars = block.substring(position, position + chunkLength).toCharArray()
        var j = 0
        do {
          // The mask repeats every 7 chars, so j = 7 uses the same mask as j = 0; each char is
          // XORed with the block key combined with that mask.
          val mask = when (j % 7) {
            0 -> 57; 1 -> 96; 2 -> 113; 3 -> 119; 4 -> 11; 5 -> 81; else -> 10
          }
          chars[j] = (chars[j].code xor (blockKey xor mask)).toChar()
          j++
        }
        while (j < chars.size)
        table[index++] = String(chars).intern()
        position += chunkLength
        if (position >= block.length) {
          return index
        }
        chunkLength = block[position].code
      }
    }

    /**
     * The result depends only on the slot computed from id and key; seed affects decoding only the
     * first time a slot is read, because later calls return the cached string.
     */
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // Masked to 16 bits but used as a table index, so it must fall within the 27 slots, and that
      // slot must be filled or the !! below throws.
      val slot = (id xor key xor 0x7057) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The low byte of the first char picks a starting offset through a fixed 256-case table;
        // only the value 255 reaches else.
        val offset = when (chars[0].code and 0xff) {
          0 -> 181; 1 -> 137; 2 -> 55; 3 -> 238; 4 -> 50; 5 -> 39; 6 -> 17; 7 -> 27
          8 -> 108; 9 -> 123; 10 -> 246; 11 -> 44; 12 -> 20; 13 -> 30; 14 -> 140; 15 -> 81
          16 -> 200; 17 -> 178; 18 -> 110; 19 -> 29; 20 -> 177; 21 -> 179; 22 -> 72; 23 -> 185
          24 -> 211; 25 -> 45; 26 -> 158; 27 -> 172; 28 -> 111; 29 -> 220; 30 -> 148; 31 -> 92
          32 -> 132; 33 -> 223; 34 -> 142; 35 -> 170; 36 -> 31; 37 -> 90; 38 -> 244; 39 -> 10
          40 -> 118; 41 -> 65; 42 -> 62; 43 -> 32; 44 -> 129; 45 -> 160; 46 -> 150; 47 -> 173
          48 -> 28; 49 -> 60; 50 -> 4; 51 -> 37; 52 -> 255; 53 -> 120; 54 -> 85; 55 -> 234
          56 -> 2; 57 -> 19; 58 -> 75; 59 -> 226; 60 -> 190; 61 -> 63; 62 -> 180; 63 -> 96
          64 -> 151; 65 -> 84; 66 -> 127; 67 -> 186; 68 -> 252; 69 -> 53; 70 -> 169; 71 -> 64
          72 -> 146; 73 -> 93; 74 -> 215; 75 -> 102; 76 -> 57; 77 -> 217; 78 -> 233; 79 -> 249
          80 -> 103; 81 -> 68; 82 -> 6; 83 -> 197; 84 -> 168; 85 -> 21; 86 -> 104; 87 -> 253
          88 -> 239; 89 -> 145; 90 -> 82; 91 -> 157; 92 -> 7; 93 -> 26; 94 -> 71; 95 -> 101
          96 -> 212; 97 -> 52; 98 -> 99; 99 -> 35; 100 -> 97; 101 -> 176; 102 -> 94; 103 -> 34
          104 -> 135; 105 -> 175; 106 -> 251; 107 -> 23; 108 -> 161; 109 -> 232; 110 -> 195; 111 -> 61
          112 -> 76; 113 -> 218; 114 -> 43; 115 -> 100; 116 -> 183; 117 -> 119; 118 -> 198; 119 -> 47
          120 -> 22; 121 -> 13; 122 -> 125; 123 -> 16; 124 -> 66; 125 -> 199; 126 -> 147; 127 -> 184
          128 -> 33; 129 -> 155; 130 -> 229; 131 -> 188; 132 -> 224; 133 -> 166; 134 -> 24; 135 -> 136
          136 -> 77; 137 -> 12; 138 -> 225; 139 -> 194; 140 -> 18; 141 -> 202; 142 -> 247; 143 -> 95
          144 -> 203; 145 -> 83; 146 -> 219; 147 -> 156; 148 -> 230; 149 -> 15; 150 -> 88; 151 -> 116
          152 -> 221; 153 -> 241; 154 -> 86; 155 -> 0; 156 -> 206; 157 -> 78; 158 -> 139; 159 -> 228
          160 -> 164; 161 -> 70; 162 -> 54; 163 -> 49; 164 -> 196; 165 -> 236; 166 -> 69; 167 -> 51
          168 -> 80; 169 -> 1; 170 -> 231; 171 -> 207; 172 -> 192; 173 -> 191; 174 -> 134; 175 -> 149
          176 -> 153; 177 -> 235; 178 -> 254; 179 -> 189; 180 -> 107; 181 -> 143; 182 -> 5; 183 -> 115
          184 -> 138; 185 -> 237; 186 -> 210; 187 -> 201; 188 -> 105; 189 -> 42; 190 -> 243; 191 -> 79
          192 -> 87; 193 -> 130; 194 -> 38; 195 -> 25; 196 -> 182; 197 -> 216; 198 -> 205; 199 -> 214
          200 -> 245; 201 -> 165; 202 -> 112; 203 -> 128; 204 -> 56; 205 -> 109; 206 -> 167; 207 -> 89
          208 -> 106; 209 -> 8; 210 -> 163; 211 -> 187; 212 -> 36; 213 -> 144; 214 -> 131; 215 -> 73
          216 -> 222; 217 -> 113; 218 -> 193; 219 -> 121; 220 -> 213; 221 -> 114; 222 -> 171; 223 -> 58
          224 -> 14; 225 -> 48; 226 -> 248; 227 -> 154; 228 -> 98; 229 -> 162; 230 -> 204; 231 -> 240
          232 -> 141; 233 -> 126; 234 -> 152; 235 -> 242; 236 -> 133; 237 -> 227; 238 -> 59; 239 -> 9
          240 -> 174; 241 -> 122; 242 -> 3; 243 -> 11; 244 -> 117; 245 -> 124; 246 -> 40; 247 -> 41
          248 -> 74; 249 -> 159; 250 -> 208; 251 -> 46; 252 -> 250; 253 -> 209; 254 -> 67
          else -> 91
        }
        // evenKey comes from the low byte of seed xor key and oddKey from the next byte, each
        // minus the offset and wrapped into 0 to 255. For example, a byte of 10 with an offset of
        // 20 gives -10, then 246.
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Chars at even and odd positions use separate keys. After each char is decoded, its key
        // is rotated right by 3 within a byte and XORed with the decoded char. For example, a key
        // of 0x01 rotates to 0x20, so each key depends on the earlier chars of its own parity.
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // Interned and cached so that later lookups of the same slot skip decoding.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }

}
