/*
 * A project startup activity whose work runs at most once per loaded class, and only when the Code
 * With Me availability service says yes. It routes rd logging to the IDE logger and lets in-place
 * refactoring show balloons in headless mode. It then reads three values through a reflective
 * lookup and may configure the project's LicenseEntry with an id and salt. When a path value is
 * given, it removes any file at that path, waits for a lobby configuration that is not disabled,
 * and writes the URI fetched from LicenseEntry into that file. Message texts are kept encrypted in
 * the companion object and decoded by index on demand, and any throwable ends in a logged error.
 */
package com.intellij.cwm.startup

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.license.LicenseEntry
import com.intellij.cwm.plugin.common.CodeWithMeAvailabilityService
import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.plugin.options.LobbyServerConfiguration
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.refactoring.rename.inplace.InplaceRefactoring
import com.jetbrains.codeWithMe.model.a
import com.jetbrains.rd.platform.util.IdeaRdLoggerFactor
import com.jetbrains.rd.util.ILoggerFactory
import com.jetbrains.rd.util.Statics
import kotlinx.coroutines.flow.first
import java.lang.reflect.InvocationTargetException
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.io.path.writeText

internal class CodeWithMeStartupActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    val stringSeed = 60282047219500L
    try {
      // Availability is checked before the flag is set, so an unavailable call does not use up the
      // single run.
      if (!CodeWithMeAvailabilityService.isAvailable())
      {
        return
      }
      // The flag lives in the companion, so it is shared by every project, and it stays set even
      // when the run below fails.
      if (started.getAndSet(true)) {
        return
      }
      // Route rd logging through the IDE logger
      Statics.of(ILoggerFactory::class).push(IdeaRdLoggerFactor)

      // Let in-place refactoring show balloons in headless mode
      InplaceRefactoring.setShowBalloonInHeadlessMode(true)

      // A missing value or one that is not a number becomes null, which skips the license setup
      // below.
      val entitlementId = readHiddenValue(decodeString(2113765890 - 6557, 2113765890 - 9708, stringSeed.toInt()), stringSeed)?.toIntOrNull()
      val salt = readHiddenValue(decodeString(2113765890 - 6558, -2113765890 - -19587, stringSeed.toInt()), stringSeed)
      val licenseService = readHiddenValue(decodeString(2113765890 - 6555, -2113765890 - -11719, stringSeed.toInt()), stringSeed)
      // A relative path is resolved against the process working directory.
      val documentsDir = licenseService?.let { Path.of(it).toAbsolutePath() }
      // Giving both the id and the path throws an IllegalStateException, which the outer catch
      // logs, so the two modes exclude each other.
      check(entitlementId == null || documentsDir == null) { decodeString(2113765890 - 6556, -2113765890 - -23770, stringSeed.toInt()) }
      if (entitlementId != null) {
        log.info(decodeString(2113765890 - 6561, 2113765890 - 10917, stringSeed.toInt()) + entitlementId + decodeString(2113765890 - 6562, -2113765890 - -585, stringSeed.toInt()) + salt)
        val licenseEntry = LicenseEntry.getInstance(project)
        // When no salt was read, a decoded default salt is passed instead.
        licenseEntry.configure(salt ?: decodeString(2113765890 - 6559, -2113765890 - -28520, stringSeed.toInt()), entitlementId)
      }
      // With no path nothing is left to do, so a run with only an id stops here.
      if (documentsDir == null) {
        return
      }
      log.info(decodeString(2113765890 - 6560, 2113765890 - 14078, stringSeed.toInt()) + documentsDir)
      if (Files.exists(documentsDir)) {
        log.info(documentsDir.toString() + decodeString(2113765890 - 6549, -2113765890 - -5901, stringSeed.toInt()))
        // createTempFile already creates the target, which is why the move below needs
        // REPLACE_EXISTING. Moving onto a fresh name in the same parent and then deleting it
        // clears the old file before the new one is written.
        val tmp = Files.createTempFile(documentsDir.parent, "", decodeString(2113765890 - 6550, 2113765890 - 22235, stringSeed.toInt())).toAbsolutePath()
        Files.move(documentsDir, tmp, StandardCopyOption.REPLACE_EXISTING)
        log.info(decodeString(2113765890 - 6553, 2113765890 - 33165, stringSeed.toInt()) + documentsDir + decodeString(2113765890 - 6554, -2113765890 - -23637, stringSeed.toInt()) + tmp)
        Files.delete(tmp)
        log.info(decodeString(2113765890 - 6551, 2113765890 - 7737, stringSeed.toInt()) + tmp)
      }

      // A null service is turned into a RuntimeException whose message carries the class name, its
      // class loader and the current client id.
      val settings = ApplicationManager.getApplication().getService(CodeWithMeSystemSettings::class.java) ?: run {
        throw RuntimeException("${decodeString(2113765890 - 6552, 2113765890 - 13766, stringSeed.toInt())}${CodeWithMeSystemSettings::class.java.name}${decodeString(2113765890 - 6541, 2113765890 - 25510, stringSeed.toInt())}${CodeWithMeSystemSettings::class.java.classLoader}${decodeString(2113765890 - 6542, -2113765890 - -10563, stringSeed.toInt())}${ClientId.currentOrNull})")
      }

      // first suspends until the settings flow emits a value other than Disabled, so the Disabled
      // branch cannot be reached through this filter. Enterprise and Loading end in error(), which
      // the outer catch logs.
      when (val config = settings.currentConfig.first { it !is LobbyServerConfiguration.Disabled }) {
        is LobbyServerConfiguration.Enterprise -> {
          error(decodeString(2113765890 - 6540, -2113765890 - -21311, stringSeed.toInt()))
        }
        LobbyServerConfiguration.Disabled -> {
          // Should never happen
          error(decodeString(2113765890 - 6539, -2113765890 - -12144, stringSeed.toInt()))
        }
        LobbyServerConfiguration.Loading -> {
          error(decodeString(2113765890 - 6534, -2113765890 - -20930, stringSeed.toInt()))
        }
        is LobbyServerConfiguration.Public -> {
          // An editable default lobby url gets replaced by another one
          if (config.url.isEditable) {
            // Only an editable URL equal to the default is replaced, and the replacement is logged
            // at error level.
            val serverUrl = config.url.serverURL
            if (serverUrl == CodeWithMeSystemSettings.DEFAULT_LOBBY_URL) {
              log.error(decodeString(2113765890 - 6545, 2113765890 - 10509, stringSeed.toInt()))
              val homeSettings = ApplicationManager.getApplication().getService(CodeWithMeSystemSettings::class.java) ?: run {
                throw RuntimeException("${decodeString(2113765890 - 6546, -2113765890 - -21212, stringSeed.toInt())}${CodeWithMeSystemSettings::class.java.name}${decodeString(2113765890 - 6543, 2113765890 - 31825, stringSeed.toInt())}${CodeWithMeSystemSettings::class.java.classLoader}${decodeString(2113765890 - 6544, 2113765890 - 27048, stringSeed.toInt())}${ClientId.currentOrNull})")
              }
              // The new URL is stored through the properties component, but the config value
              // already read here is unchanged, so the log line below still shows the old URL.
              homeSettings.setLobbyUrlToPropertiesComponent(URL(decodeString(2113765890 - 6533, 2113765890 - 2340, stringSeed.toInt())))
            }
          }
          log.info(decodeString(2113765890 - 6531, 2113765890 - 13762, stringSeed.toInt()) + config.url.serverURL)
          // Blocks for at most one minute, and a timeout raises TimeoutException, which reaches
          // the outer catch.
          val lobbyUrl = LicenseEntry.getInstance(project).fetchUri().toCompletableFuture().get(1, TimeUnit.MINUTES)
          log.info(decodeString(2113765890 - 6532, -2113765890 - -9470, stringSeed.toInt()) + lobbyUrl + decodeString(2113765890 - 6537, 2113765890 - 13092, stringSeed.toInt()) + documentsDir)
          // Creates the file, or truncates it if it exists, and writes the URI text in UTF-8.
          documentsDir.writeText(lobbyUrl.toString())
          log.info(decodeString(2113765890 - 6535, -2113765890 - -9857, stringSeed.toInt()) + lobbyUrl + decodeString(2113765890 - 6536, 2113765890 - 14300, stringSeed.toInt()) + documentsDir)
        }
      }
    }
    catch (t: Throwable) {
      // Every failure, including the check and error calls above, ends here as a logged error
      // instead of propagating.
      val logger = Logger.getInstance(this::class.java)
      logger.error("${decodeString(2113765890 - 6589, -2113765890 - -14494, stringSeed.toInt())}${t.message}", t)
    }
  }

  companion object {
    // Per-character key picked by the first character of an encrypted string
    private val STRING_KEYS = intArrayOf(
      221, 64, 228, 82, 4, 124, 57, 14, 108, 127,
      189, 123, 210, 213, 219, 254, 145, 146, 83, 63,
      171, 61, 129, 176, 155, 1, 133, 142, 90, 26,
      97, 107, 175, 9, 152, 95, 102, 16, 31, 226,
      174, 118, 229, 214, 134, 196, 113, 34, 156, 58,
      68, 78, 44, 114, 164, 212, 10, 59, 60, 245,
      137, 13, 135, 168, 93, 54, 0, 163, 80, 128,
      117, 218, 220, 67, 192, 6, 209, 5, 66, 237,
      204, 203, 205, 143, 11, 244, 215, 147, 38, 186,
      89, 136, 98, 248, 140, 252, 183, 250, 191, 104,
      167, 161, 49, 17, 62, 15, 247, 208, 177, 182,
      53, 139, 251, 217, 30, 199, 86, 158, 151, 46,
      170, 22, 197, 131, 92, 184, 52, 19, 39, 56,
      198, 207, 20, 7, 188, 85, 187, 24, 225, 255,
      222, 236, 115, 120, 75, 148, 8, 88, 45, 25,
      231, 84, 178, 181, 240, 103, 130, 51, 216, 18,
      201, 122, 162, 74, 116, 94, 35, 100, 232, 65,
      172, 71, 206, 238, 159, 79, 241, 112, 234, 111,
      48, 194, 81, 180, 87, 166, 200, 121, 106, 110,
      202, 33, 91, 239, 193, 242, 29, 138, 195, 249,
      23, 55, 105, 253, 154, 2, 141, 233, 179, 235,
      190, 72, 40, 96, 132, 169, 243, 126, 227, 12,
      160, 77, 37, 157, 211, 165, 125, 144, 223, 73,
      32, 101, 69, 70, 149, 185, 230, 21, 36, 119,
      109, 150, 246, 47, 27, 28, 3, 224, 50, 43,
      173, 76, 41, 42, 153, 99
    )

    // Keys cycled over the characters of each encrypted segment
    private val SEGMENT_KEYS = intArrayOf(36, 15, 3, 25, 124, 11, 35)

    // Strings are stored encrypted and decoded on first use
    private val encryptedStrings: Array<String?> = run {
      // The 38 slots match decryptedStrings, and a decoded string's index is its slot here. Each
      // segment's length is the character just before it; the first length comes from the initial
      // value. Each segment character is XORed with the blob key XOR SEGMENT_KEYS[j % 7]. A second
      // blob is read with its own key, and then the loop stops.
      val strings = arrayOfNulls<String>(38)
      var count = 0
      var blob = ""
      var length = blob.length
      var segmentLength = '+'.code
      var blobKey = 125
      var onLastBlob = false
      var index = -1
      while (true) {
        index++
        val chars = blob.substring(index, index + segmentLength).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (blobKey xor SEGMENT_KEYS[j % 7])).toChar()
        }
        strings[count++] = String(chars).intern()
        index += segmentLength
        if (index < length) {
          segmentLength = blob[index].code
          continue
        }
        if (onLastBlob) {
          break
        }
        blob = ""
        length = blob.length
        segmentLength = '\u001c'.code
        blobKey = 92
        onLastBlob = true
        index = -1
      }
      strings
    }
    /**
     * A cache filled by decodeString, so each slot is decoded only once.
     */
    private val decryptedStrings = arrayOfNulls<String>(38)

    /**
     * These three texts are decoded while the companion initializes, so they read the encrypted
     * table before any execute call.
     */
    @JvmField
    val PUBLIC_TEXT: String = decodeString(1152510148, -1152492214, 19197351315374L.toInt())
    @JvmField
    val SHARED_TEXT: String = decodeString(1152510147, 1152504368, 19197351315374L.toInt())
    private val PRIVATE_TEXT: String = decodeString(1152510146, 1152507969, 19197351315374L.toInt())

    private val log = Logger.getInstance(CodeWithMeStartupActivity::class.java)
    /**
     * Shared by all instances and projects, so it ensures only one run per loaded class.
     */
    private val started: AtomicBoolean = AtomicBoolean(false)

    /**
     * Whatever a.d returns is invoked with a null receiver. An InvocationTargetException is
     * unwrapped so callers see the exception the invoked method threw.
     */
    private fun readHiddenValue(argument: String, seed: Long): String? {
      val args = a.a(argument)
      val method = a.d(-4114802997380141078L, seed)
      return try {
        method.invoke(null, *args) as String?
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }
    }

    private fun decodeString(id: Int, keyBits: Int, seed: Int): String {
      // Only the low 16 bits are kept, and the result must be below 38 to fit both arrays. For
      // example, a masked value of 5 reads and caches slot 5.
      val index = (id xor seed xor 0xffffaf49.toInt()) and 0xffff
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The low byte of the first character picks one of the 256 entries, so any character is in
      // range.
      val key = STRING_KEYS[chars[0].code and 0xff]
      val mixed = keyBits xor seed
      // The low byte of keyBits XOR seed, minus the table key, wrapped into 0..255. For example,
      // 10 - 200 = -190 becomes 66.
      var evenKey = (mixed and 0xff) - key
      if (evenKey < 0) {
        evenKey += 256
      }
      // The second byte of the mixed value gives the key for odd positions in the same way.
      var oddKey = ((mixed and 0xffff) ushr 8) - key
      if (oddKey < 0) {
        oddKey += 256
      }
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // The key is rotated right by 3 within a byte and then mixed with the decoded character,
          // so even and odd positions form two separate chains. For example, a key of 1 rotates to
          // 32 before the XOR.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val result = String(chars).intern()
      // Writes to the cache without locking, so two threads decoding the same slot both store the
      // same interned result.
      decryptedStrings[index] = result
      return result
    }
  }
}
