/*
 * Chooses how each backend tool window is shown to a client session as a ToolWindowExtractorMode.
 * getBackendToolWindowMode checks, in order, a registry override (getForcedMode), the registered
 * extractors and factories, and finally a built-in table (getDefaultMode). It then forces DISABLE
 * for controller sessions in some cases. All tool window ids, registry keys and message keys are
 * built at run time by decodeString. decodeString reads from tables that the init block fills
 * once.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorEP
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode.*
import com.intellij.ui.viewModel.extraction.ViewModelToolWindowFactory
import com.intellij.util.PlatformUtils
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.debugger.BackendDebuggerHost

/** See [ToolWindowExtractorMode] for all options. */
object BackendToolWindowModeProvider {

  /**
   * A null id is always DISABLE. A controller session gets DISABLE when the split flow is off, or
   * when the flow is on and the chosen mode is unsupported. Any other session gets the chosen
   * mode.
   */
  fun getBackendToolWindowMode(id: String?, session: ClientProjectSession): ToolWindowExtractorMode {
    val splitModeAppEnabled = BackendToolWindowHost.isFlowEnabled()

    // Every branch returns a non-null mode, so the later !! calls cannot throw.
    fun getMode(): ToolWindowExtractorMode? {
      if (id == null) return DISABLE

      val forcedMode = getForcedMode(id)
      // With the flow off, extractors and factories are never consulted. A forced mode wins over
      // everything else.
      if (!splitModeAppEnabled || forcedMode != null) return forcedMode ?: getDefaultMode(id, session)

      // The lookup order sets priority: a view-model extractor first, then the first matching
      // extension point, then a ViewModelToolWindowFactory, which means PER_CLIENT.
      findViewModelExtractor(id, session)?.let { return it.mode }
      ToolWindowExtractorEP.EP_NAME.findFirstSafe { it.id == id }?.let { return it.mode }
      findToolWindowFactory(id)?.let { if (it is ViewModelToolWindowFactory) return PER_CLIENT }
      return getDefaultMode(id, session)
    }

    val mode = getMode()
    val isController = session.isController
    when {
      !splitModeAppEnabled && isController -> return DISABLE
      splitModeAppEnabled && isController && mode!!.isUnsupported -> return DISABLE
      else -> return mode!!
    }
  }

  /**
   * A fixed table keyed on decoded ids. Some entries also depend on registry flags, the debugger
   * host, and whether the app session is the controller.
   */
  private fun getDefaultMode(id: String, session: ClientProjectSession): ToolWindowExtractorMode {
    val seed = 132746344785523L
    val flowEnabled = BackendToolWindowHost.isFlowEnabled()
    if (!flowEnabled) {
      // With the flow off, one id is disabled. Every other id is PER_CLIENT for the controller and
      // UNSUPPORTED for other clients.
      if (decodeString(1790547270 + 857, 1790547270 + 10238, seed.toInt()) == id) return DISABLE
      return if (session.appSession.isController) PER_CLIENT else UNSUPPORTED
    }

    // These ids give the same mode for controller and non-controller sessions alike.
    when (id) {
      decodeString(1790547270 + 857, 1790547270 + 10238, seed.toInt()),
      decodeString(1790547270 + 854, -1790547270 - -5162, seed.toInt()),
      decodeString(1790547270 + 855, 1790547270 + 8814, seed.toInt()),
      decodeString(1790547270 + 852, 1790547270 - 1319, seed.toInt()) -> return MIRROR
      decodeString(1790547270 + 853, 1790547270 + 19978, seed.toInt()) -> return FALLBACK
      decodeString(1790547270 + 850, 1790547270 - 3671, seed.toInt()) -> return DISABLE
    }

    val appSession = session.appSession
    if (appSession.isController) {
      if (decodeString(1790547270 + 851, -1790547270 - -4337, seed.toInt()) == id) {
        return if (Registry.`is`(decodeString(1790547270 + 848, -1790547270 - -931, seed.toInt()))) {
          PROJECTOR_INSTANCING
        } else {
          PER_CLIENT
        }
      }
      if (decodeString(1790547270 + 849, -1790547270 - 6718, seed.toInt()) == id &&
          !Registry.`is`(decodeString(1790547270 + 846, -1790547270 - -3353, seed.toInt()))) {
        return MIRROR
      }
      if (decodeString(1790547270 + 847, -1790547270 - 25035, seed.toInt()) == id &&
          !BackendDebuggerHost.useLuxDebugger(appSession)) {
        return FALLBACK
      }
      if (decodeString(1790547270 + 844, -1790547270 - -2898, seed.toInt()) != id) return PROJECTOR_STEALING
      return if (Registry.`is`(decodeString(1790547270 + 845, 1790547270 + 10387, seed.toInt()))) {
        PROJECTOR_INSTANCING
      } else {
        FALLBACK
      }
    }

    // Non-controller sessions get MIRROR, PER_CLIENT or UNSUPPORTED. UNSUPPORTED is the fallback
    // for unknown ids.
    if (decodeString(1790547270 + 842, 1790547270 + 23038, seed.toInt()) == id &&
        Registry.`is`(decodeString(1790547270 + 843, -1790547270 - 12249, seed.toInt()))) {
      return MIRROR
    }
    return when (id) {
      decodeString(1790547270 + 840, 1790547270 + 17799, seed.toInt()) -> MIRROR
      decodeString(1790547270 + 841, -1790547270 - 9794, seed.toInt()),
      decodeString(1790547270 + 838, 1790547270 + 19545, seed.toInt()) -> PER_CLIENT
      else -> UNSUPPORTED
    }
  }

  /**
   * With the flow on, two ids count as safe. With it off, only the first does.
   */
  fun isSafeToolWindow(id: String): Boolean {
    val seed = 50225211160747L
    return when {
      BackendToolWindowHost.isFlowEnabled() ->
        decodeString(-136443870 - -(-16843).toChar().code, 136443870 - (-8898).toChar().code, seed.toInt()) == id ||
        decodeString(-136443870 - -(-16848).toChar().code, 136443870 - (-8649).toChar().code, seed.toInt()) == id
      else ->
        decodeString(-136443870 - -(-16843).toChar().code, 136443870 - (-8898).toChar().code, seed.toInt()) == id
    }
  }

  /**
   * Reads a registry string of entries such as "A=MIRROR;B=DISABLE". For id B it returns DISABLE.
   */
  private fun getForcedMode(id: String): ToolWindowExtractorMode? {
    val seed = 49612914694017L
    val flowInverted = BackendToolWindowHost.isFlowInverted()
    val overrides = Registry.stringValue(
      decodeString(1747425240 + (-11871).toChar().code, -1747425240 + -(-17958).toChar().code, seed.toInt()))
    // Parsing happens only when the string is non-empty and the flow is not inverted, or when it
    // is empty and the flow is inverted. Otherwise no mode is forced.
    if (if (flowInverted) overrides.isNotEmpty() else overrides.isEmpty()) return null

    for (prop in overrides.split(';')) {
      val parts = prop.split('=', limit = 2)
      // Entries without '=' are skipped. limit = 2 keeps any later '=' inside the value.
      if (parts.size != 2) continue

      val key = parts[0].trim()
      val value = parts[1].trim()
      if (id != key) continue

      try {
        // The first matching key with a valid enum name wins. A bad value is logged and later
        // entries are still checked.
        return ToolWindowExtractorMode.valueOf(value)
      }
      catch (e : IllegalArgumentException) {
        logger<BackendToolWindowModeProvider>().warn(e)
      }
    }
    return null
  }

  /**
   * CLion always gets the first message. AppCode gets it only when the flow is not inverted. All
   * other cases get the second.
   */
  fun getSupportedToolWindowsList(): String {
    val seed = 1262812121696L
    val flowInverted = BackendToolWindowHost.isFlowInverted()
    return when {
      PlatformUtils.isCLion() || !flowInverted && PlatformUtils.isAppCode() ->
        SplitBackendBundle.message(decodeString(91749000 - 17902, 91749000 - 14921, seed.toInt()))
      else ->
        SplitBackendBundle.message(decodeString(91749000 - 17907, 91749000 - 291, seed.toInt()))
    }
  }

  // Decodes the packed string selected by the keys and caches the result.
  private fun decodeString(indexKey: Int, maskKey: Int, seed: Int): String {
    // Only the low 16 bits of the mixed key are used as the slot.
    val index = (indexKey xor seed xor 0x7eed) and 0xffff
    if (decodedStrings[index] == null) {
      val chars = encodedStrings[index]!!.toCharArray()
      // The low byte of the first stored char picks a shift from keys. The shift is subtracted
      // from both masks.
      val shift = keys[chars[0].code and 0xff]
      val mixed = maskKey xor seed
      // Subtraction can go negative, so 256 is added. For example, a low byte of 10 with shift 30
      // gives -20, which becomes 236.
      var evenMask = (mixed and 0xff) - shift
      if (evenMask < 0) evenMask += 256
      var oddMask = ((mixed and 0xffff) ushr 8) - shift
      if (oddMask < 0) oddMask += 256
      // Even and odd positions use separate masks. After each char, its mask is rotated right by 3
      // within 8 bits and XORed with the decoded char. So chars must be decoded in order.
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenMask).toChar()
          evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[j].code) and 0xff
        } else {
          chars[j] = (chars[j].code xor oddMask).toChar()
          oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[j].code) and 0xff
        }
      }
      // The result is cached, so each slot is decoded once.
      decodedStrings[index] = String(chars).intern()
    }
    return decodedStrings[index]!!
  }

  // Each packed chunk holds masked segments; every segment after the first is preceded by its length.
  private fun unpackStrings(packed: String, firstLength: Int, mask: Int, target: Array<String?>, start: Int): Int {
    // The mask for each char is mask XORed with segmentMasks[j % 7], so the pattern repeats every
    // seven chars.
    val segmentMasks = intArrayOf(37, 20, 16, 42, 2, 112, 54)
    var index = start
    var length = firstLength
    var pos = 0
    while (true) {
      val chars = packed.substring(pos, pos + length).toCharArray()
      var j = 0
      // do-while touches chars[0] before checking the size, so every segment must be at least one
      // char long.
      do {
        chars[j] = (chars[j].code xor (mask xor segmentMasks[j % 7])).toChar()
        j++
      } while (j < chars.size)
      target[index++] = String(chars).intern()
      pos += length
      if (pos >= packed.length) return index
      // The char after a segment gives the next segment's length as its code.
      length = packed[pos].code
      pos++
    }
  }

/**
 * A 256-entry lookup read only by decodeString, indexed by a char's low byte.
 */
private val keys = intArrayOf(113,208,165,97,50,88,19,132,179,226,167,239,32,11,173,7,154,248,147,71,134,160,22,90,161,114,153,106,163,76,70,204,206,80,27,189,221,85,187,65,109,229,46,17,184,131,122,68,247,202,144,158,35,235,139,83,135,243,98,240,145,87,212,186,67,149,177,188,53,156,78,63,242,222,194,24,58,183,148,231,230,215,93,127,164,20,103,209,57,42,37,227,159,4,117,96,178,137,175,141,125,26,219,203,107,72,196,217,86,218,23,157,237,233,110,45,201,124,54,1,8,3,241,94,18,193,244,0,200,171,133,115,92,190,223,10,180,6,228,138,130,176,146,62,108,49,142,100,210,77,182,29,225,250,38,91,73,64,136,211,152,31,95,220,172,246,162,207,205,123,41,13,79,214,56,111,51,101,234,66,140,81,59,52,48,155,191,197,236,213,99,170,69,36,151,126,14,143,120,249,166,150,118,168,84,252,82,16,185,60,2,255,224,33,43,253,195,128,181,104,40,119,55,21,30,44,169,74,34,5,254,25,198,245,9,15,192,121,28,61,199,47,129,216,238,174,116,105,112,102,75,232,251,89,39,12)
private val encodedStrings: Array<String?>
/**
 * Slots computed by decodeString must be below 25, the size of both arrays.
 */
private val decodedStrings = arrayOfNulls<String>(25)

  /**
   * The second chunk is stored starting at the index returned by the first, so the chunks fill
   * consecutive slots.
   */
  init {
    val strings = arrayOfNulls<String>(25)
    val next = unpackStrings("", 7, 9, strings, 0)
    unpackStrings("", 49, 82, strings, next)
    encodedStrings = strings
  }
}
