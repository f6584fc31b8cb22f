/*
 * Collects log directories for upload from a thin client, splitting per-session log folders into
 * those whose sessions JSON shares a fingerprint with the connected host and all others.
 * getAdditionalLogFiles picks the log root, asks the project's protocol model for fingerprints
 * under a timeout, then scans sibling folders whose names match a pattern. The entry labels, the
 * folder pattern and the error message come from decryptString, which decodes entries of a table
 * that the companion's init unpacks once, and caches each result. The companion fields must
 * initialise in declaration order, since init reaches CHUNK_MASK through unmaskChunk.
 */
package com.jetbrains.thinclient.diagnostics

import com.intellij.ide.logsUploader.LogProvider
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.codeWithMeDiagnosticsModel
import com.jetbrains.rd.platform.codeWithMe.fingerprint.Fingerprint
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import com.jetbrains.thinclient.reconnect.ProjectProtocolAccessor
import java.nio.file.Path
import kotlin.io.path.name
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.withTimeoutOrNull

private val LOG = logger<ThinClientLogProvider>()

class ThinClientLogProvider : LogProvider {
  override fun getAdditionalLogFiles(project: Project?): List<LogProvider.LogsEntry> {
    // The Long is truncated to its low 32 bits, and the same key is passed to every decryptString
    // call below.
    val key = 110763486671660L.toInt()
    val regex = decryptString(575058757, 575049731, key).toRegex()
    val logDir = PathManager.getLogDir()
    val currentSessionLogDir: Path?
    val htmlLogDir: Path
    // When the log dir itself matches the session pattern, it is one session folder, so its parent
    // is scanned and the folder is remembered; otherwise the log dir is the root and no current
    // session is known.
    if (regex.matches(logDir.name)) {
      currentSessionLogDir = logDir
      htmlLogDir = logDir.parent
    }
    else {
      currentSessionLogDir = null
      htmlLogDir = logDir
    }

    try {
      // With no project, or if the host does not answer within GET_FINGERPRINTS_TIMEOUT seconds,
      // fingerprints stays null.
      val fingerprints = project?.let {
        runBlockingCancellable {
          val res = withTimeoutOrNull(GET_FINGERPRINTS_TIMEOUT.seconds) {
            ProjectProtocolAccessor.getProtocolModel(it).codeWithMeDiagnosticsModel.getFingerprints.startSuspending(Unit)
          }
          res
        }
      }
      val clientFingerprints = fingerprints?.fingerprints

      // If the root cannot be listed, a single entry with an empty label pointing at the root
      // replaces the two groups.
      val names = htmlLogDir.toFile().listFiles() ?: return listOf(LogProvider.LogsEntry("", listOf(htmlLogDir)))

      val matchedDirs = mutableListOf<Path>()
      val unmatchedDirs = mutableListOf<Path>()

      for (name in names) {
        if (!name.isDirectory) continue
        if (!regex.matches(name.name)) continue
        val file = name.resolve(FingerprintJsonManager.SESSIONS_JSON)
        // A session folder without the sessions JSON counts as having no host fingerprints, so it
        // can only match through the current-session fallback below.
        val serverSessionData = if (file.exists()) FingerprintJsonManager().getFingerprints(file.toPath(), false) else emptyList()
        val hasMatching = hasMatchingFp(serverSessionData, clientFingerprints)
        if (hasMatching) {
          matchedDirs.add(name.toPath())
        }
        else if (clientFingerprints == null) {
          if (currentSessionLogDir != null && (name.name == currentSessionLogDir.name)) {
            matchedDirs.add(name.toPath())
          }
          else {
            unmatchedDirs.add(name.toPath())
          }
        }
        else {
          unmatchedDirs.add(name.toPath())
        }
      }

      // Both entries are returned even when one of the lists is empty.
      val html1 = LogProvider.LogsEntry(decryptString(575058759, -575062945, key), matchedDirs)
      val html2 = LogProvider.LogsEntry(decryptString(575058758, 575057394, key), unmatchedDirs)

      val paths = listOf(html1, html2)
      return paths
    }
    catch (e: Exception) {
      LOG.error(decryptString(575058753, -575078257, key), e)
      return emptyList()
    }
  }

  // True only when both lists are present, the client list is non-empty, and some host fingerprint
  // string equals a client one; host ["a","b"] with client ["b"] gives true.
  private fun hasMatchingFp(hostFingerprints: List<Fingerprint>?, clientFingerprints: List<String>?): Boolean {
    if (clientFingerprints.isNullOrEmpty()) return false
    if (hostFingerprints == null) return false
    return hostFingerprints.any { clientFingerprints.contains(it.fingerprint) }
  }

  companion object {
    /**
     * Seconds; converted with Duration.seconds where it is used.
     */
    const val GET_FINGERPRINTS_TIMEOUT = 10

    // Per-position masks applied to each chunk of the packed string table
    private val CHUNK_MASK = intArrayOf(56, 36, 93, 74, 69, 8, 58)

    // Maps the first character of an encrypted string to the offset subtracted from its seed
    private val STRING_KEY_TABLE = intArrayOf(
      218, 244, 85, 40, 242, 58, 230, 227, 201, 25,
      140, 10, 109, 194, 74, 151, 119, 3, 198, 30,
      6, 31, 170, 232, 99, 150, 143, 49, 157, 89,
      191, 68, 208, 141, 196, 17, 57, 114, 101, 24,
      249, 95, 160, 18, 245, 179, 33, 163, 206, 50,
      224, 45, 96, 105, 131, 135, 223, 136, 14, 213,
      83, 161, 106, 168, 184, 130, 145, 36, 87, 192,
      225, 52, 117, 104, 221, 181, 255, 20, 29, 77,
      65, 39, 159, 142, 94, 205, 243, 93, 102, 175,
      23, 174, 123, 254, 60, 43, 202, 139, 134, 121,
      62, 189, 129, 124, 199, 250, 66, 197, 44, 26,
      64, 112, 9, 239, 56, 78, 92, 34, 0, 2,
      86, 126, 15, 110, 247, 173, 27, 70, 51, 128,
      209, 133, 80, 187, 207, 35, 146, 37, 88, 153,
      211, 156, 8, 190, 155, 107, 166, 193, 115, 122,
      216, 48, 19, 53, 59, 100, 217, 16, 113, 169,
      253, 162, 171, 97, 182, 203, 71, 118, 235, 177,
      200, 98, 108, 154, 127, 137, 12, 63, 222, 32,
      111, 148, 188, 212, 132, 22, 241, 167, 183, 176,
      144, 81, 46, 90, 84, 1, 219, 79, 91, 186,
      120, 55, 195, 251, 138, 233, 61, 38, 226, 236,
      204, 5, 103, 229, 82, 69, 116, 185, 75, 238,
      13, 165, 246, 252, 54, 228, 7, 248, 147, 214,
      125, 72, 73, 158, 152, 178, 28, 210, 164, 149,
      42, 172, 21, 11, 4, 234, 240, 76, 41, 231,
      67, 237, 215, 47, 180, 220
    )

    /**
     * Filled once in init with five slots, indexed by the slot that decryptString computes.
     */
    private val encryptedStrings: Array<String?>

    // Unpacks the length-prefixed chunks of the two packed string tables
    init {
      val strings = arrayOfNulls<String>(5)
      var count = 0
      var data = ""
      var dataLength = data.length
      // Each chunk after the first is preceded by one char whose code gives its length; the
      // offset++ at the top of the loop steps past that prefix.
      var chunkLength = 53
      var offset = -1
      var chunkKey = 74
      var secondPart = false
      while (true) {
        offset++
        strings[count++] = unmaskChunk(data.substring(offset, offset + chunkLength), chunkKey)
        offset += chunkLength
        if (offset < dataLength) {
          chunkLength = data[offset].code
          continue
        }
        // The loop walks two tables, each with its own first-chunk length and key, and stores
        // their chunks consecutively; it stops once the second table is exhausted.
        if (secondPart) break
        data = ""
        dataLength = data.length
        chunkLength = 5
        offset = -1
        chunkKey = 15
        secondPart = true
      }
      encryptedStrings = strings
    }

    /**
     * Cache of decoded results parallel to encryptedStrings; a null slot means not yet decoded.
     */
    private val decryptedStrings = arrayOfNulls<String>(5)

    private fun unmaskChunk(chunk: String, chunkKey: Int): String {
      val chars = chunk.toCharArray()
      var index = 0
      do {
        // The mask index is taken mod 7, so the mask pattern repeats every seven chars.
        chars[index] = (chars[index].code xor (chunkKey xor CHUNK_MASK[index % 7])).toChar()
        index++
      } while (index < chars.size)
      return String(chars).intern()
    }

    // Decodes and caches the string selected by index and key
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of index XOR key XOR the constant are kept, and the result must be
      // one of the five slots.
      val slot = (index xor key xor 0x4069) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        val shift = STRING_KEY_TABLE[chars[0].code and 0xff]
        val mixed = seed xor key
        // The low byte of seed XOR key minus the shift, wrapped into 0..255, keys even positions,
        // and the next byte keys odd ones the same way; a low byte of 10 with shift 20 gives -10 +
        // 256 = 246.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key is rotated right by three bits within a byte, then XORed with the decoded
            // char, so each key depends on the earlier output of the same parity; a key of 1
            // rotates to 32 before the XOR.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Interning and caching let later calls for the same slot skip decoding.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
