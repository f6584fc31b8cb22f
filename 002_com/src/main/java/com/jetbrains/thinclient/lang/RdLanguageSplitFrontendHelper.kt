/*
 * Merges the backend's and the frontend's module reports for one plugin into a single ModulesInfo.
 * collectAllModulesInfo fetches the backend report over RPC, collects the frontend report locally
 * and classifies each module name by which side lists it. It then rechecks each extension against
 * that classification and merges the two lists of missing mandatory extensions. Its error text
 * comes from decryptString, which reads strings unpacked in init and keeps a per-slot cache, so
 * init must have filled encodedStrings first.
 */
package com.jetbrains.thinclient.lang

import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.jetbrains.rd.platform.codeWithMe.lang.RdLanguageSplitHelper
import com.jetbrains.rd.platform.codeWithMe.lang.RdLanguageSplitRpc

object RdLanguageSplitFrontendHelper {

  // Per-string key bytes, selected by the first character of an encoded string
  private val keyTable = intArrayOf(
    32, 13, 198, 233, 3, 231, 14, 139, 196, 126, 92, 38, 61, 62, 130, 142,
    114, 209, 37, 149, 174, 244, 185, 134, 35, 69, 22, 182, 222, 252, 104, 250,
    111, 216, 88, 164, 17, 145, 70, 103, 89, 77, 129, 208, 107, 132, 214, 169,
    19, 176, 8, 90, 97, 39, 236, 45, 154, 245, 87, 42, 71, 55, 48, 143,
    180, 43, 193, 183, 125, 235, 172, 179, 163, 101, 121, 58, 63, 177, 65, 191,
    150, 57, 15, 20, 194, 33, 136, 167, 166, 40, 30, 173, 99, 34, 186, 131,
    12, 120, 178, 215, 27, 207, 31, 133, 52, 18, 76, 59, 162, 200, 1, 75,
    238, 60, 138, 78, 229, 122, 9, 175, 246, 218, 119, 234, 192, 102, 0, 25,
    74, 171, 203, 28, 147, 80, 152, 210, 113, 224, 73, 165, 116, 16, 211, 158,
    204, 24, 4, 64, 67, 6, 228, 66, 205, 232, 144, 47, 54, 85, 197, 21,
    105, 29, 230, 253, 168, 243, 100, 247, 140, 219, 115, 255, 239, 79, 137, 251,
    112, 195, 254, 240, 201, 108, 56, 46, 188, 248, 2, 10, 94, 213, 189, 82,
    181, 96, 91, 117, 93, 226, 220, 217, 110, 124, 36, 221, 146, 153, 227, 141,
    128, 53, 123, 26, 86, 83, 23, 199, 118, 223, 72, 161, 170, 155, 151, 106,
    156, 206, 44, 109, 50, 41, 51, 241, 242, 7, 190, 249, 95, 68, 49, 84,
    11, 127, 225, 98, 237, 157, 202, 159, 135, 187, 148, 184, 5, 160, 81, 212
  )

  /**
   * Unpacked chunks in blob order; decryptString reads them by slot.
   */
  private val encodedStrings: Array<String?>
  /**
   * Filled lazily per slot by decryptString; same length as encodedStrings.
   */
  private val stringCache: Array<String?>

  init {
    // Unpack the string blob: the first chunk is 8 chars long, each further chunk is preceded by its length
    val strings = arrayOfNulls<String>(3)
    var count = 0
    val blob = ""
    val blobLength = blob.length
    var chunkLength = 8
    // Starts at -1 so the increment at the loop top lands on 0; later the increment steps over
    // each chunk's length character. Example: the first chunk spans 0..7, position becomes 8,
    // blob[8] gives the next length, and that chunk starts at 9.
    var position = -1
    while (true) {
      position++
      val chars = blob.substring(position, position + chunkLength).toCharArray()
      var index = 0
      do {
        // The mask repeats every 7 characters of a chunk, e.g. index 9 gives 9 % 7 = 2 and uses
        // the third mask.
        val mask = when (index % 7) {
          0 -> 104
          1 -> 91
          2 -> 101
          3 -> 78
          4 -> 33
          5 -> 83
          else -> 45
        }
        chars[index] = (chars[index].code xor (99 xor mask)).toChar()
        index++
      } while (index < chars.size)
      strings[count++] = String(chars).intern()
      position += chunkLength
      if (position < blobLength) {
        chunkLength = blob[position].code
        continue
      }
      break
    }
    encodedStrings = strings
    stringCache = arrayOfNulls(3)
  }

  suspend fun collectAllModulesInfo(
    frontendPluginDescriptor: IdeaPluginDescriptor,
    backendPluginId: String
  ): RdLanguageSplitHelper.Companion.ModulesInfo {
    // Converting the Long to Int keeps only its low 32 bits.
    val stringKey = 22316153940077L.toInt()
    val backend: RdLanguageSplitHelper.Companion.ModulesInfo =
      RdLanguageSplitRpc.getInstance().getModulesInfo(backendPluginId)
    val frontendModulesInfo = RdLanguageSplitHelper(RdLanguageSplitHelper.Companion.ModuleType.FE).collectModulesInfo(frontendPluginDescriptor)
    // associateBy keeps the last entry when a module name repeats.
    val backEndModules = backend.modules.associateBy { it.moduleName }
    val frontEndModules = frontendModulesInfo.modules.associateBy { it.moduleName }
    val actualModulesInfo: MutableList<RdLanguageSplitHelper.Companion.ModuleInfo> = mutableListOf()
    // The union is a Set, so each module name is handled once, even when both sides report it.
    for (moduleName in backEndModules.keys + frontEndModules.keys) {
      val moduleType = when {
        backEndModules.containsKey(moduleName) && frontEndModules.containsKey(moduleName) -> RdLanguageSplitHelper.Companion.ModuleType.COMMON
        backEndModules.containsKey(moduleName) -> RdLanguageSplitHelper.Companion.ModuleType.BE
        frontEndModules.containsKey(moduleName) -> RdLanguageSplitHelper.Companion.ModuleType.FE
        else -> error(
          decryptString(-496099950 - 30665, -496099950 - 17891, stringKey) + moduleName +
            decryptString(-496099950 - 30666, -496099950 - 25264, stringKey)
        )
      }
      // For a module on both sides the backend entry wins, so the frontend copy's extensions are
      // not used.
      val moduleInfo = backEndModules[moduleName] ?: frontEndModules[moduleName]!!
      val epsList: List<RdLanguageSplitHelper.Companion.ExtensionInfo> = moduleInfo.extensions.map { ep ->
        RdLanguageSplitHelper.Companion.ExtensionInfo(
          ep.epName,
          ep.whereItRuns,
          ep.whereItRuns.allowedTypes.contains(moduleType),
          ep.severity,
          ep.implementationList
        )
      }
      actualModulesInfo.add(
        RdLanguageSplitHelper.Companion.ModuleInfo(
          moduleInfo.moduleName,
          moduleType,
          epsList
        )
      )
    }
    val missingMandatoryExtensions: MutableList<RdLanguageSplitHelper.Companion.ExtensionInfo> = mutableListOf()
    val beMissing = backend.missingMandatoryExtensions.associateBy { it.epName }
    val feMissing = frontendModulesInfo.missingMandatoryExtensions.associateBy { it.epName }
    // Each extension name is handled once; the backend entry is preferred when both sides list it.
    for (epName in beMissing.keys + feMissing.keys) {
      val epInfo = beMissing[epName] ?: feMissing[epName]!!
      when (epInfo.whereItRuns) {
        // A COMMON extension counts as missing only if both sides miss it; any other kind counts
        // if either side misses it.
        RdLanguageSplitHelper.Companion.WhereItRuns.COMMON -> {
          if (beMissing.containsKey(epName) && feMissing.containsKey(epName))
            missingMandatoryExtensions.add(epInfo)
        }
        else -> missingMandatoryExtensions.add(epInfo)
      }
    }
    return RdLanguageSplitHelper.Companion.ModulesInfo(actualModulesInfo, missingMandatoryExtensions)
  }

  // Decodes one of the unpacked strings on first use and caches the result
  private fun decryptString(index: Int, seed: Int, key: Int): String {
    // The slot must fall inside the 3-entry arrays, or the lookups throw.
    val slot = (index xor key xor 0xda4) and 0xffff
    if (stringCache[slot] == null) {
      val chars = encodedStrings[slot]!!.toCharArray()
      // The first encoded character's low byte selects the base from keyTable.
      val base = keyTable[chars[0].code and 0xff]
      val mixed = seed xor key
      // Each key is a byte of seed xor key minus base, wrapped into 0..255, e.g. low byte 10 with
      // base 32 gives -22 + 256 = 234.
      var evenKey = (mixed and 0xff) - base
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - base
      if (oddKey < 0) {
        oddKey += 256
      }
      for (i in chars.indices) {
        // Even and odd positions keep separate running keys; after each character, its key is
        // rotated right by 3 within 8 bits and mixed with the decoded character.
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        } else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Later calls for this slot return the cached string and ignore their seed.
      stringCache[slot] = String(chars).intern()
    }
    return stringCache[slot]!!
  }
}
