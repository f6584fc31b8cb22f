/*
 * Counts bytes sent and received over a split connection, in a running total and, outside Simple
 * mode, also per entity id and per requested ancestor. Entities are registered with a lifetime and
 * stay in the map until that lifetime ends. addSent and addReceived feed the total first, then a
 * per-id counter, then the counter that findCounter resolves. findCounter walks the entity's
 * parent chain against a copy-on-write cache that getOrCreateCounter seeds. A scheduled task
 * updates every counter once a second until the constructor's lifetime ends, and setMode throws
 * away all per-entity state whenever the mode changes.
 */
package com.intellij.platform.split.connection.rdsync

import com.intellij.platform.split.connection.transport.SplitConnection
import com.intellij.platform.split.connection.transport.stats.TransportStats
import com.intellij.util.SystemProperties
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.framework.IRdDynamic
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.base.IRdWireable
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.protocol.DelegatedRdWireable
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.optionals.getOrNull

internal class RdEntityRegistry(lifetime: Lifetime, private val connection: SplitConnection) : EntityTracker {
  private val entities = ConcurrentHashMap<RdId, IRdWireable>()
  private val totals = TransportStats()
  /**
   * The starting mode comes from a boolean system property and is Simple when the property is
   * unset.
   */
  private var mode = if (SystemProperties.getBooleanProperty(decryptString(-1719683906, -1719668581, 1719678956), false)) ConnectionMode.PerEntity else ConnectionMode.Simple
  private val counters = ConcurrentHashMap<RdId, TransportStats>()
  // Counters handed out by getOrCreateCounter, apart from the per-entity ones: each also counts its entity's descendants.
  private val requested = ConcurrentHashMap<RdId, TransportStats>()
  private val locations = ConcurrentHashMap<RdId, String>()
  // Resolved counter per id; an empty Optional marks an id without a counted ancestor.
  private val lookupCache = AtomicReference<Map<RdId, Optional<TransportStats>>>(emptyMap())

  init {
    // The task starts at once and then runs with a fixed one-second delay; cancel(false) lets a
    // tick that is already running finish.
    val task = AppExecutorUtil.getAppScheduledExecutorService().scheduleWithFixedDelay(::tick, 0, 1, TimeUnit.SECONDS)
    lifetime.onTermination { task.cancel(false) }
  }

  /**
   * An unchanged mode returns early and keeps every counter. Any real change clears all maps and
   * the cache, so counters handed out earlier by getOrCreateCounter stop getting bytes. Entering
   * PerEntity backfills locations for entities that were registered while locations went
   * unrecorded.
   */
  private fun applyMode(value: ConnectionMode) {
    if (mode == value) return
    mode = value
    counters.clear()
    requested.clear()
    lookupCache.set(emptyMap())
    locations.clear()
    if (value != ConnectionMode.PerEntity) {
      return
    }
    entities.forEach { (key, value) ->
      locations[key] = value.location.toString()
    }
  }

  override fun getTotals(): TransportStats {
    return totals
  }

  override fun getMode(): ConnectionMode {
    return mode
  }

  override fun setMode(mode: ConnectionMode) {
    applyMode(mode)
  }

  /**
   * Returns only the exact-id counter that traffic creates outside Simple mode; it is null before
   * any such traffic.
   */
  override fun getCounter(rdId: Long): TransportStats? {
    return counters[RdId(rdId)]
  }

  /**
   * Repeated calls for one id return the same counter. The loop retries until its snapshot is
   * published. For example, if id 7 was cached as empty and 5 is now requested as its parent,
   * dropping that miss lets the next findCounter(7) reach 5.
   */
  override fun getOrCreateCounter(rdId: Long): TransportStats {
    val newCounter = requested.getOrPut(RdId(rdId), ::TransportStats)
    while (true) {
      val map = lookupCache.get()
      // Cached misses are dropped so they get resolved again.
      if (lookupCache.compareAndSet(map,
                                    map
                                      .filter { it.value.isPresent }
                                      .plus(RdId(rdId) to Optional.of(newCounter)))) {
        return newCounter
      }
    }
  }

  /**
   * Lists only ids that have seen traffic outside Simple mode, not every registered entity.
   */
  override fun getEntityIds(): Array<RdId> {
    return counters.keys.toTypedArray()
  }

  override fun getLocation(rdId: Long): String? {
    return locations[RdId(rdId)]
  }

  /**
   * An id whose own counter was requested is counted twice: once in counters and once in its
   * requested counter.
   */
  override fun addSent(id: Long, numBytes: Long) {
    totals.addSent(numBytes)
    if (mode == ConnectionMode.Simple) {
      return
    }
    counters.getOrPut(RdId(id), ::TransportStats).addSent(numBytes)
    findCounter(id)?.addSent(numBytes)
  }

  override fun addReceived(id: Long, numBytes: Long) {
    totals.addReceived(numBytes)
    if (mode == ConnectionMode.Simple) {
      return
    }
    counters.getOrPut(RdId(id), ::TransportStats).addReceived(numBytes)
    findCounter(id)?.addReceived(numBytes)
  }

  override fun registerEntity(lifetime: Lifetime, entity: IRdWireable) {
    // Registration is skipped for a lifetime that is no longer alive.
    if (!lifetime.isAlive) return
    val rdid = entity.rdid
    entities[rdid] = entity
    // Only the entity entry is removed here; its location entry stays until the mode changes.
    lifetime.onTermination { entities.remove(rdid) }
    if (mode != ConnectionMode.Simple) {
      locations[rdid] = entity.location.toString()
    }
  }

  // Walks up the parents of the entity until one with a cached counter is found.
  private fun findCounter(rdId: Long): TransportStats? {
    // A cache hit returns at once, and a cached miss returns null.
    val map = lookupCache.get()
    map[RdId(rdId)]?.let { return it.getOrNull() }
    // The walk starts at the entity itself and then climbs through its parents. The first id with
    // any cache entry decides the result, and an empty entry passes the miss down. For example, if
    // 4 has a requested counter and 9's parent is 4, the walk passes 9, finds 4, and caches 9 to
    // 4's counter.
    var base: RdBindableBase? = connection.tryGetById(RdId(rdId)).toBindable()
    while (base != null) {
      map[base.rdid]?.let {
        val updated = map.plus(RdId(rdId) to it)
        if (lookupCache.compareAndSet(map, updated)) {
          return it.getOrNull()
        }
        else {
          // Another thread changed the cache, so the lookup starts over from a fresh snapshot.
          return findCounter(rdId)
        }
      }
      base = base.parent.toBindable()
    }
    val map0 = map.plus(RdId(rdId) to Optional.empty())
    // A failed store here is ignored; the next call simply computes the miss again.
    lookupCache.compareAndSet(map, map0)
    return null
  }

  /**
   * Only RdBindableBase exposes parent, so any other type ends the walk.
   */
  private fun IRdDynamic?.toBindable() = when (this) {
    is DelegatedRdWireable -> delegate as? RdBindableBase
    is RdBindableBase -> this
    else -> null
  }

  private fun tick() {
    totals.update()
    counters.values.forEach { it.update() }
    // The values go through toSet so that a counter shared by many ids is updated only once per
    // tick. A requested counter that was dropped from the cache is not updated here.
    lookupCache.get().values.mapNotNull { it.getOrNull() }.toSet().forEach { it.update() }
  }

  private companion object {
    // Substitution table of the string cipher, indexed by the low byte of the first encrypted char.
    private val CIPHER_TABLE = intArrayOf(
      95, 248, 202, 162, 218, 174, 57, 128, 76, 112,
      189, 23, 106, 82, 33, 80, 118, 167, 16, 101,
      201, 38, 125, 233, 1, 20, 239, 30, 193, 209,
      247, 114, 88, 25, 113, 73, 217, 188, 203, 15,
      66, 45, 242, 175, 214, 107, 109, 249, 213, 187,
      160, 121, 171, 21, 232, 47, 177, 176, 221, 60,
      122, 94, 225, 179, 148, 5, 2, 93, 191, 69,
      4, 115, 182, 134, 173, 85, 111, 90, 6, 84,
      227, 54, 102, 150, 159, 55, 8, 243, 53, 226,
      206, 7, 146, 156, 42, 169, 236, 65, 168, 126,
      35, 250, 216, 164, 228, 155, 67, 41, 58, 183,
      48, 105, 64, 166, 63, 28, 120, 37, 204, 229,
      145, 231, 26, 56, 133, 185, 222, 31, 131, 165,
      78, 0, 161, 207, 119, 32, 22, 251, 197, 254,
      19, 194, 123, 9, 96, 11, 153, 50, 29, 59,
      14, 18, 246, 49, 75, 83, 36, 195, 132, 130,
      87, 124, 143, 46, 116, 62, 192, 244, 211, 27,
      104, 163, 39, 79, 149, 154, 44, 52, 210, 224,
      238, 215, 212, 127, 10, 220, 241, 86, 142, 12,
      74, 181, 100, 170, 223, 103, 51, 92, 138, 89,
      184, 108, 117, 144, 200, 151, 230, 240, 17, 129,
      199, 34, 172, 253, 190, 71, 235, 139, 208, 135,
      13, 152, 180, 99, 68, 110, 245, 178, 91, 198,
      234, 158, 147, 98, 136, 81, 237, 43, 157, 77,
      219, 252, 140, 205, 70, 196, 40, 72, 255, 141,
      137, 24, 97, 61, 3, 186
    )
    private val SEGMENT_MASK = intArrayOf(106, 12, 118, 48, 104, 78, 28)
    private val encryptedStrings: Array<String?> = arrayOfNulls(7)
    private val decryptedStrings: Array<String?> = arrayOfNulls(7)

    init {
      var count = 0
      // Each chunk is prefixed by its length; the first chunk of a segment is 8 chars long.
      for ((data, key) in listOf("" to 118, "" to 70)) {
        var position = -1
        var length = 8
        while (true) {
          position++
          val chars = data.substring(position, position + length).toCharArray()
          for (index in chars.indices) {
            chars[index] = (chars[index].code xor (key xor SEGMENT_MASK[index % 7])).toChar()
          }
          encryptedStrings[count++] = String(chars).intern()
          position += length
          if (position >= data.length) break
          length = data[position].code
        }
      }
    }

    /**
     * Each index is computed at most once and then served from decryptedStrings. The index is the
     * low 16 bits of id, salt and a fixed constant combined with xor.
     */
    fun decryptString(id: Int, seed: Int, salt: Int): String {
      val index = (id xor salt xor 0xffff8350.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        val offset = CIPHER_TABLE[chars[0].code and 0xff]
        val mixed = seed xor salt
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        // The odd key takes the second byte of mixed and the even key takes the low byte, each
        // reduced by offset modulo 256.
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions each keep their own running key. After each char, that key is
        // rotated right by 3 within a byte and xored with the char just produced.
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }

}
