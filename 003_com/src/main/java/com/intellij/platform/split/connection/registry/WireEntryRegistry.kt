/*
 * Keeps one WireEntry per ClientId in a concurrent map. Entries are added through register and
 * removed when the entry's wire lifetime ends, through disconnect or release, or by the periodic
 * checks. Log text comes from decrypt, which rebuilds strings from the companion's tables and
 * caches each one by slot. At construction, up to two IO coroutines bound to the registry lifetime
 * repeat a check at the effectiveMaxAge interval: one drops entries whose lastSeen plus timeout
 * has passed, and the other drops entries whose data size exceeds the limit. Every removal goes
 * through removeEntry, which notifies the entry on the EDT.
 */
package com.intellij.platform.split.connection.registry

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.util.text.Formats
import com.intellij.platform.split.connection.creation.ConnectionInfo
import com.intellij.platform.split.connection.config.wire.limits.WireLimits
import com.jetbrains.codeWithMe.model.a
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.threading.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.time.delay
import org.jetbrains.annotations.TestOnly
import java.lang.reflect.InvocationTargetException
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlin.time.toJavaDuration

/**
 * The flags choose which periodic checks start in init: cleanupEnabled starts the timeout check,
 * and trackingEnabled starts the size check. The nullable limits fall back to WireLimits, except
 * timeout, which cleanupEnabled requires to be set.
 */
internal class WireEntryRegistry(
  private val lifetime: Lifetime,
  private val trackingEnabled: Boolean = true,
  private val cleanupEnabled: Boolean = false,
  private val timeout: Duration? = null,
  private val maxAge: Duration? = null,
  private val sizeLimit: Long? = null
) {
  /**
   * Companion properties initialize top to bottom, so encodedStrings and decodedStrings must stay
   * declared above formatter, whose initializer already calls decrypt.
   */
  companion object {
    private val segmentKeys = intArrayOf(105, 119, 35, 5, 109, 49, 101)

    private val charShifts = intArrayOf(
      185, 230, 248, 162, 121, 234, 112, 126, 32, 127, 59, 95, 66, 129, 198, 47,
      118, 232, 194, 40, 178, 130, 166, 45, 7, 156, 133, 2, 117, 253, 51, 100,
      160, 128, 1, 196, 142, 181, 220, 236, 43, 187, 227, 123, 201, 0, 87, 240,
      16, 170, 208, 214, 210, 11, 34, 143, 207, 103, 6, 67, 149, 76, 231, 24,
      171, 69, 46, 199, 148, 60, 249, 251, 136, 212, 177, 36, 20, 139, 119, 58,
      152, 219, 190, 203, 235, 107, 81, 147, 243, 247, 68, 217, 195, 14, 132, 146,
      216, 30, 180, 73, 138, 102, 116, 84, 226, 3, 211, 10, 114, 71, 115, 223,
      53, 9, 93, 163, 125, 252, 39, 169, 238, 63, 35, 91, 179, 228, 70, 186,
      49, 184, 110, 106, 31, 85, 159, 165, 8, 13, 141, 64, 120, 12, 113, 225,
      23, 200, 108, 89, 15, 172, 105, 242, 54, 18, 183, 55, 192, 19, 44, 96,
      90, 74, 174, 28, 37, 239, 158, 250, 209, 157, 42, 182, 98, 224, 99, 218,
      140, 52, 97, 104, 134, 233, 82, 154, 88, 124, 48, 78, 205, 137, 241, 41,
      111, 254, 191, 75, 5, 27, 189, 92, 101, 50, 244, 155, 33, 122, 175, 176,
      22, 4, 80, 206, 202, 222, 164, 153, 56, 77, 144, 221, 229, 62, 131, 72,
      215, 38, 167, 246, 151, 245, 161, 197, 57, 21, 173, 25, 237, 188, 94, 213,
      145, 79, 65, 204, 29, 109, 168, 83, 255, 150, 135, 61, 193, 86, 17, 26
    )

    // Encoded strings, split from two packed blobs; each is decoded on first use.
    private val encodedStrings: Array<String?> = unpackStrings()

    /**
     * Per-slot cache of decrypt results, sized to match the slot count of encodedStrings.
     */
    private val decodedStrings = arrayOfNulls<String>(82)

    private val formatter: DateTimeFormatter =
      DateTimeFormatter.ofPattern(decrypt(1442949630 - 18297, 1442949630 - 15614, 96214414451004L.toInt()))

    /**
     * Walks each blob segment by segment, XORing every character with blobKey xor
     * segmentKeys[index % 7], and stores the interned result in the next slot. After the first
     * blob is exhausted it switches once to the second blob's key and first segment length, and
     * returns when that blob is exhausted too.
     */
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(82)
      var count = 0
      var blob = ""
      var blobLength = "".length
      var segmentLength = 8
      var position = -1
      var blobKey = 66
      var lastBlob = false
      while (true) {
        position++
        val chars = blob.substring(position, position + segmentLength).toCharArray()
        var index = 0
        do {
          chars[index] = (chars[index].code xor (blobKey xor segmentKeys[index % 7])).toChar()
          index++
        }
        while (index < chars.size)
        strings[count++] = String(chars).intern()
        position += segmentLength
        if (position < blobLength) {
          // each following segment is prefixed by its length
          segmentLength = blob[position].code
          continue
        }
        if (lastBlob) {
          return strings
        }
        blob = ""
        blobLength = "".length
        segmentLength = 26
        position = -1
        blobKey = 44
        lastBlob = true
      }
    }

    /**
     * slotKey xor seed xor the fixed mask, masked to 16 bits, selects the slot. charKey xor seed
     * supplies two starting keys: its low byte for even positions and its second byte for odd
     * positions. Each key is reduced by a shift taken from charShifts at the low byte of the first
     * character, then wrapped into 0..255.
     */
    private fun decrypt(slotKey: Int, charKey: Int, seed: Int): String {
      val slot = (slotKey xor seed xor 0xffff83e8.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val shift = charShifts[chars[0].code and 0xff]
        val mixed = charKey xor seed
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (index in chars.indices) {
          if (index % 2 == 0) {
            chars[index] = (chars[index].code xor evenKey).toChar()
            // The key rotates right by 3 within 8 bits and is XORed with the just-decoded
            // character, so each position depends on all earlier ones of the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
          }
          else {
            chars[index] = (chars[index].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }

  /**
   * Shared by callers and the IO check loops. Iterating values while removeEntry deletes from the
   * map does not throw, because ConcurrentHashMap iterators are weakly consistent.
   */
  private val entries = ConcurrentHashMap<ClientId, WireEntry>()

  init {
    val seed = 68015095160190L.toInt()

    logger.debug {
      decrypt(6946710 - 24831, 6946710 - 8473, seed) + trackingEnabled +
      decrypt(6946710 - 24834, 6946710 - 10039, seed) + cleanupEnabled +
      decrypt(6946710 - 24833, 6946710 - 24266, seed) + timeout?.let { Formats.formatDuration(it) } +
      decrypt(6946710 - 24836, -6946710 - -19075, seed) + maxAge?.let { Formats.formatDuration(it) } +
      decrypt(6946710 - 24835, 6946710 - 21391, seed) + sizeLimit
    }

    lifetime.onTermination {
      logger.info(decrypt(1089060630 + 198, 1089060630 + 4143, 15138670656632L.toInt()))
    }

    // requireTimeout throws IllegalStateException here, so enabling cleanup without a timeout
    // fails at construction rather than inside the loop.
    if (cleanupEnabled) {
      requireTimeout()
      lifetime.launch(Dispatchers.IO) {
        scheduleStaleCheck(lifetime)
      }
    }

    if (trackingEnabled) {
      // Both loops run on Dispatchers.IO and stop when the registry lifetime ends, because they
      // are launched on it and runPeriodically checks isAlive.
      lifetime.launch(Dispatchers.IO) {
        scheduleCleanup(lifetime)
      }
    }
  }

  private fun requireTimeout(): Duration {
    val seed = 64188547167294L.toInt()
    return checkNotNull(timeout) { decrypt(-260960370 - -(-6078 and 0xFFFF), -260960370 - -32734, seed) }
  }

  /**
   * Used as the repeat interval for both periodic checks, not as an age threshold.
   */
  private fun effectiveMaxAge(): Duration {
    return maxAge ?: WireLimits.checkInterval.value.toJavaDuration()
  }

  private fun effectiveSizeLimit(): Long {
    return sizeLimit ?: WireLimits.sizeLimit.value
  }

  internal val size: Int get() = entries.size

  /**
   * Logs at info level on every call, including whether the id was present.
   */
  internal operator fun contains(clientId: ClientId): Boolean {
    val seed = 62129663829420L.toInt()
    val contains = entries.containsKey(clientId)
    logger.info(decrypt(1333112970 - 19005, 1333112970 - (-25857 and 0xFFFF), seed) + clientId.value
                + decrypt(1333112970 - 19004, 1333112970 - 24419, seed) + contains)
    return contains
  }

  /**
   * Unlike findEntry, throws IllegalStateException when the id is absent. disconnect and
   * isEntryExpired rely on this.
   */
  internal fun requireEntry(clientId: ClientId): WireEntry {
    val seed = 34336512126775L.toInt()
    return findEntry(clientId) ?: throw IllegalStateException(
      decrypt(1751357340 + (-27337 and 0xFFFF), -1751357340 + -(-14532 and 0xFFFF), seed) + clientId.value
      + decrypt(1751357340 + (-27338 and 0xFFFF), -1751357340 + -(-23856 and 0xFFFF), seed)
    )
  }

  internal fun findEntry(clientId: ClientId): WireEntry? {
    val seed = 64487931668070L.toInt()
    val entry = entries[clientId]
    logger.info(decrypt(1002292290 + 8510, 1002292290 + 1090, seed) + clientId.value
                + decrypt(1002292290 + 8511, -1002292290 - -16359, seed) + entry)
    return entry
  }

  /**
   * Filters a snapshot of the map. The result order follows the map's iteration order.
   */
  fun filterEntries(filter: (clientId: ClientId, wireEntry: WireEntry) -> Boolean): List<WireEntry> {
    return entries.filter { (id, entry) -> filter(id, entry) }.mapNotNull { it.value }
  }

  /**
   * Returns null, after logging, either when no entry exists or when the entry's info has no
   * properties.
   */
  fun findSession(clientId: ClientId): ConnectionInfo? {
    val seed = 2153942101318L.toInt()
    logger.info(decrypt(2131460340 + 11723, -2131460340 - 30105, seed) + clientId.value + "")
    val entry = findEntry(clientId)

    if (entry == null) {
      logger.info(decrypt(2131460340 + 11720, 2131460340 + 30603, seed) + clientId.value
                  + decrypt(2131460340 + 11721, -2131460340 - 1202, seed))
      return null
    }

    val result = entry.info().info().properties

    if (result == null) {
      logger.info(decrypt(2131460340 + 11718, 2131460340 + 9114, seed) + entry.info().info().name + "")
      return null
    }

    logger.info(decrypt(2131460340 + 11719, 2131460340 + 12416, seed) + clientId.value + "")

    return result
  }

  /**
   * Lookup and register are not one atomic step. If another caller registers the same id in
   * between, register throws instead of returning the other entry.
   */
  internal inline fun getOrCreate(clientId: ClientId, creator: () -> WireEntry): WireEntry {
    val existing = findEntry(clientId)

    if (existing != null) {
      return existing
    }

    val entry = creator()

    register(clientId, entry)

    return entry
  }

  internal fun getAllEntries(): List<WireEntry> {
    return entries.values.toList()
  }

  /**
   * The entry is tied to its wire's lifetime. The first block adds it only while that lifetime is
   * alive, and the second removes it by id when that lifetime terminates, so a closed wire never
   * leaves a stale mapping.
   */
  internal fun register(clientId: ClientId, wireEntry: WireEntry) {
    val seed = 30466655661917L.toInt()
    val clientName = wireEntry.info().info().connectionName
    logger.info(decrypt(1842319920 + 6780, 1842319920 - 240, seed) + clientName
                + decrypt(1842319920 + 6783, 1842319920 + 1866, seed) + clientId.value
                + decrypt(1842319920 + 6782, -1842319920 - -3903, seed))

    wireEntry.info().wire().lifetime.bracketIfAlive(
      {
        val addSeed = 50221880294715L.toInt()
        // putIfAbsent makes a second entry for the same id fail loudly and leaves the existing
        // entry in place.
        val existing = entries.putIfAbsent(clientId, wireEntry)
        if (existing != null) {
          throw IllegalStateException(
            decrypt(-827707050 - -3400, 827707050 - 3718, addSeed) + clientId.value
            + decrypt(-827707050 - -3399, 827707050 - 16307, addSeed) + existing.info().info().connectionName
            + decrypt(-827707050 - -3398, -827707050 - 6009, addSeed)
          )
        }
      },
      {
        val removeSeed = 57986390040267L.toInt()
        entries.remove(clientId)
        logger.info(decrypt(-36568530 - 25855, 36568530 + 4866, removeSeed) + clientId.value
                    + decrypt(-36568530 - 25787, 36568530 + 26631, removeSeed))
      }
    )

    logger.info(decrypt(1842319920 + 6777, 1842319920 + 5785, seed) + clientName
                + decrypt(1842319920 + 6776, 1842319920 + 141, seed) + clientId.value
                + decrypt(1842319920 + 6779, -1842319920 - 6294, seed))
  }

  /**
   * Throws through requireEntry when the id is unknown, whereas release returns quietly.
   */
  fun disconnect(id: ClientId) {
    val seed = 77531125660825L.toInt()
    logger.info(decrypt(1623957300 + 8250, 1623957300 - 5013, seed) + id.value + "")
    val entry = requireEntry(id)
    removeEntry(entry)
  }

  /**
   * Removes by the clientId stored in the entry's info. result is null if that id was already
   * gone, for example after the wire lifetime's removal ran, and onRemoved receives it as is.
   */
  private fun removeEntry(entry: WireEntry) {
    val seed = 43872881135747L.toInt()
    val info = entry.info()
    val result = entries.remove(info.info().clientId)

    logger.info(decrypt(209843070 - (-24525 and 0xFFFF), 209843070 - (-12161 and 0xFFFF), seed)
                + info.info().connectionName
                + decrypt(209843070 - (-24524 and 0xFFFF), 209843070 - (-15617 and 0xFFFF), seed)
                + entry.info().info().clientId.value + "")

    // Runs on the EDT with ModalityState.any(), so the callback is not held back by an open modal
    // dialog. It is launched on the registry lifetime and is skipped once that lifetime has ended.
    lifetime.launch(
      Dispatchers.EDT + ModalityState.any().asContextElement()
    ) {
      info.onRemoved(result)
    }
  }

  fun release(clientId: ClientId) {
    val seed = 118989624455531L.toInt()
    logger.info(decrypt(-1850446260 + -(-17492 and 0xFFFF), -1850446260 + -(-12020 and 0xFFFF), seed)
                + clientId.value + "")

    val entry = findEntry(clientId)

    val found = entry != null

    logger.info(decrypt(-1850446260 + -(-17475 and 0xFFFF), 1850446260 + (-21056 and 0xFFFF), seed) + clientId.value
                + decrypt(-1850446260 + -(-17499 and 0xFFFF), -1850446260 + -(-8472 and 0xFFFF), seed) + found)

    if (entry == null) return

    removeEntry(entry)
  }

  /**
   * An unknown id is only logged. No entry is created.
   */
  fun updateLastSeen(id: ClientId) {
    val seed = 58847948577138L.toInt()
    logger.info(decrypt(1693293330 - 83, -1693293330 - 19009, seed) + id.value
                + decrypt(1693293330 - 86, 1693293330 + 16996, seed))

    val entry = findEntry(id)

    if (entry == null) {
      logger.info(decrypt(1693293330 - 124, -1693293330 - 19841, seed) + id.value
                  + decrypt(1693293330 - 85, 1693293330 + 15162, seed))
      return
    }

    updateLastSeen(entry)
  }

  fun updateLastSeen(entry: WireEntry) {
    val seed = 60235147154892L
    // The time source is looked up and invoked reflectively.
    val arguments = a.d()
    val method = a.d(-7764189927888654872L, seed)
    // Invoked with a null receiver, as a static call. The Long result is read below as epoch
    // milliseconds.
    val now = try {
      method.invoke(null, *arguments) as Long
    }
    catch (e: InvocationTargetException) {
      // Rethrows the exception raised inside the invoked method rather than the reflective
      // wrapper.
      throw e.targetException
    }

    val name = entry.info().info().connectionName
    // formatter is zone-free, so the system default zone is attached for each call.
    val formatted = formatter.withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(now))
    logger.info(decrypt(1769182860 - (-32641 and 0xFFFF), -1769182860 - -7574, seed.toInt()) + name
                + decrypt(1769182860 - (-32642 and 0xFFFF), 1769182860 - 8736, seed.toInt()) + formatted
                + decrypt(1769182860 - (-32643 and 0xFFFF), 1769182860 - 10940, seed.toInt()) + now + "")

    // The stored timestamp is what isExpired compares against and what makes checkStale consider
    // the entry at all.
    entry.lastSeen = now
  }

  fun resetEntry(id: ClientId) {
    val wireEntry = findEntry(id) ?: return

    resetWire(wireEntry)
  }

  /**
   * Setting lastSeen to null exempts the entry from both the timeout and size checks until
   * updateLastSeen stamps it again.
   */
  fun resetWire(entry: WireEntry) {
    val seed = 47302340908958L.toInt()
    val name = entry.info().info().connectionName

    logger.info(decrypt(-1866043590 + -(-9502 and 0xFFFF), -1866043590 + -(-10068 and 0xFFFF), seed) + name
                + decrypt(-1866043590 + -(-9491 and 0xFFFF), 1866043590 + (-9504 and 0xFFFF), seed))

    entry.lastSeen = null
  }

  /**
   * Removes the entry only when isExpired is true. isExpired returns true only when timeout is
   * set, so requireTimeout cannot throw in the log below.
   */
  private fun validateEntry(wireEntry: WireEntry) {
    val seed = 1022715769273L.toInt()
    val clientName = wireEntry.info().info().connectionName

    logger.debug {
      decrypt(-513532260 - 27679, -513532260 - 25190, seed) + clientName +
      decrypt(-513532260 - 27680, 513532260 + (-28124 and 0xFFFF), seed)
    }

    if (!isExpired(wireEntry)) {
      logger.debug {
        decrypt(-513532260 - 27677, -513532260 - 28147, seed) + clientName +
        decrypt(-513532260 - 27678, -513532260 - 13493, seed)
      }
      return
    }

    logger.info(decrypt(-513532260 - 27677, -513532260 - 28147, seed) + clientName
                + decrypt(-513532260 - 27707, 513532260 + 14175, seed) + Formats.formatDuration(requireTimeout())
                + decrypt(-513532260 - 27708, -513532260 - 28785, seed))

    removeEntry(wireEntry)
  }

  /**
   * Timeout pass run by the cleanupEnabled loop. Entries removed mid-iteration are simply not
   * revisited.
   */
  fun checkAll() {
    val seed = 70557408038323L.toInt()

    logger.debug { decrypt(314699070 - 24283, -314699070 - -25556, seed) + entries.size + "" }

    entries.values.forEach { validateEntry(it) }
  }

  /**
   * Size pass run by the trackingEnabled loop.
   */
  private fun checkAllStale() {
    val seed = 33135151767549L.toInt()

    logger.debug { decrypt(520872180 + (-1221 and 0xFFFF), 521003250 - (-1871 and 0xFFFF), seed) + entries.size + "" }

    for (wireEntry in entries.values) {
      checkStale(wireEntry)
    }
  }

  private fun checkStale(wireEntry: WireEntry) {
    val seed = 83305503826629L.toInt()
    val name = wireEntry.info().info().connectionName

    logger.debug {
      decrypt(-318106890 + -(-3597 and 0xFFFF), -318106890 + -(-4319 and 0xFFFF), seed) + name +
      decrypt(-318106890 + -(-3625 and 0xFFFF), -318106890 + -(-24398 and 0xFFFF), seed)
    }

    // Entries without a lastSeen, whether never stamped or reset by resetWire, are never removed
    // for size.
    if (wireEntry.lastSeen == null) {
      logger.debug {
        decrypt(-318106890 + -(-3597 and 0xFFFF), -318106890 + -(-4319 and 0xFFFF), seed) + name +
        decrypt(-318106890 + -(-3624 and 0xFFFF), -318106890 + -(-5426 and 0xFFFF), seed)
      }
      return
    }

    val dataSize = wireEntry.info().info().dataSize

    // A size equal to the limit is kept. For example, with a 104,857,600-byte limit, an entry of
    // exactly 104,857,600 bytes stays and one of 104,857,601 bytes is removed.
    if (dataSize <= effectiveSizeLimit()) {
      logger.debug {
        decrypt(-318106890 + -(-3597 and 0xFFFF), -318106890 + -(-4319 and 0xFFFF), seed) + name +
        decrypt(-318106890 + -(-3619 and 0xFFFF), -318106890 + -(-17974 and 0xFFFF), seed) + formatSize(dataSize) +
        decrypt(-318106890 + -(-3618 and 0xFFFF), 318106890 + (-12260 and 0xFFFF), seed) + formatSize(effectiveSizeLimit())
      }
      return
    }

    logger.info(decrypt(-318106890 + -(-3597 and 0xFFFF), -318106890 + -(-4319 and 0xFFFF), seed) + name
                + decrypt(-318106890 + -(-3621 and 0xFFFF), -318106890 + -(-6567 and 0xFFFF), seed) + formatSize(dataSize)
                + decrypt(-318106890 + -(-3620 and 0xFFFF), 318106890 + (-8223 and 0xFFFF), seed)
                + formatSize(effectiveSizeLimit()))

    removeEntry(wireEntry)
  }

  @TestOnly
  fun isExpiredById(clientId: ClientId): Boolean {
    return isEntryExpired(clientId)
  }

  /**
   * Throws IllegalStateException through requireEntry for an unknown id.
   */
  private fun isEntryExpired(id: ClientId): Boolean {
    return isExpired(requireEntry(id))
  }

  /**
   * Returns false when no timeout is configured or the entry has no lastSeen. Otherwise the entry
   * expires once now reaches lastSeen plus timeout.
   */
  private fun isExpired(wireEntry: WireEntry): Boolean {
    val seed = 97916732104461L
    val name = wireEntry.info().info().connectionName

    logger.debug {
      decrypt(-67632120 + -(-22723 and 0xFFFF), -67632120 + -(-23061 and 0xFFFF), seed.toInt()) + name +
      decrypt(-67632120 + -(-22737 and 0xFFFF), 67632120 + (-20777 and 0xFFFF), seed.toInt())
    }

    if (timeout == null) {
      logger.debug {
        decrypt(-67632120 + -(-22723 and 0xFFFF), -67632120 + -(-23061 and 0xFFFF), seed.toInt()) + name +
        decrypt(-67632120 + -(-22736 and 0xFFFF), 67632120 + (-20436 and 0xFFFF), seed.toInt())
      }
      return false
    }

    val lastSeen = wireEntry.lastSeen

    if (lastSeen == null) {
      logger.info(decrypt(-67632120 + -(-22723 and 0xFFFF), -67632120 + -(-23061 and 0xFFFF), seed.toInt()) + name
                  + decrypt(-67632120 + -(-22739 and 0xFFFF), 67763190 - (-295 and 0xFFFF), seed.toInt()))
      return false
    }

    // Example: lastSeen 1,000,000 ms with a 5 minute timeout (300,000 ms) gives a deadline of
    // 1,300,000 ms.
    val deadline = lastSeen + requireTimeout().toMillis()
    // The time source is looked up and invoked reflectively.
    val arguments = a.d()
    val method = a.d(-2413540571763988695L, seed)
    val now = try {
      method.invoke(null, *arguments) as Long
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }

    // The comparison is strict, so now equal to the deadline already counts as expired. With now
    // at 1,150,000 ms, remaining is 150 s and 2 min, because integer division truncates 2.5.
    if (now < deadline) {
      val remainingSeconds = (deadline - now) / 1000
      val remainingMinutes = remainingSeconds / 60
      logger.debug {
        decrypt(-67632120 + -(-22723 and 0xFFFF), -67632120 + -(-23061 and 0xFFFF), seed.toInt()) + name +
        decrypt(-67632120 + -(-22738 and 0xFFFF), 67632120 + (-11344 and 0xFFFF), seed.toInt()) + remainingSeconds +
        decrypt(-67632120 + -(-22685 and 0xFFFF), -67632120 + -(-24740 and 0xFFFF), seed.toInt()) + remainingMinutes +
        decrypt(-67632120 + -(-22684 and 0xFFFF), -67632120 + -(-6369 and 0xFFFF), seed.toInt())
      }
      return false
    }

    logger.info(decrypt(-67632120 + -(-22723 and 0xFFFF), -67632120 + -(-23061 and 0xFFFF), seed.toInt()) + name
                + decrypt(-67632120 + -(-22687 and 0xFFFF), -67632120 + -(-14559 and 0xFFFF), seed.toInt()) + wireEntry)

    return true
  }

  /**
   * The default interval is evaluated at each call, so the current WireLimits value is read when
   * the loop starts.
   */
  private suspend fun scheduleStaleCheck(lifetime: Lifetime, delay: Duration = effectiveMaxAge()) {
    val seed = 34102649866541L.toInt()
    runPeriodically(lifetime, delay, decrypt(-609475500 + -(-9778 and 0xFFFF), -609606570 - -(-72 and 0xFFFF), seed)) {
      checkAll()
    }
  }

  private suspend fun scheduleCleanup(lifetime: Lifetime, delay: Duration = effectiveMaxAge()) {
    val seed = 80452320909179L.toInt()
    runPeriodically(lifetime, delay, decrypt(1006486530 + 4309, 1006486530 - 9916, seed)) {
      checkAllStale()
    }
  }

  /**
   * The action runs once before the first delay, so each check happens immediately at startup.
   */
  private suspend fun runPeriodically(lifetime: Lifetime, delay: Duration, moniker: String, action: () -> Unit) {
    val seed = 65752025200782L.toInt()
    logger.info(decrypt(-370797030 + -(-25865 and 0xFFFF), 370797030 + (-9880 and 0xFFFF), seed) + moniker
                + decrypt(-370797030 + -(-25862 and 0xFFFF), -370797030 + -(-20593 and 0xFFFF), seed) + delay)

    while (lifetime.isAlive && coroutineContext.isActive) {
      try {
        action()
      }
      catch (e: CancellationException) {
        throw e
      }
      catch (e: Throwable) {
        logger.error(decrypt(-370797030 + -(-25863 and 0xFFFF), -370797030 + -(-1378 and 0xFFFF), seed) + moniker
                     + decrypt(-370797030 + -(-25876 and 0xFFFF), 370797030 + (-12537 and 0xFFFF), seed) + e.message, e)
      }
      delay(delay)
    }
  }

  /**
   * Megabytes are truncated. For example, 1,572,864 bytes prints as 1 MB.
   */
  private fun formatSize(bytesSize: Long): String {
    val seed = 81202751445554L.toInt()
    val megabytes = bytesToMegabytes(bytesSize)

    return bytesSize.toString() + decrypt(-2099741400 - 25496, 2099741400 + 22207, seed) + megabytes +
           decrypt(-2099741400 - 25495, -2099741400 - 12479, seed)
  }

  /**
   * Uses binary units, dividing by 1,048,576 in two integer steps.
   */
  private fun bytesToMegabytes(bytes: Long): Long {
    return bytes / 1024 / 1024
  }
}
