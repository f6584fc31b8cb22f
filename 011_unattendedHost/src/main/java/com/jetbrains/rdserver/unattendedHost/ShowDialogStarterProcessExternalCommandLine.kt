/*
 * Handles a command-line request to open a named dialog on the host. execute compares the
 * requested name with constant strings produced by decodeString. Depending on the match, it
 * forwards an action id to the starter, opens the plugin configurable or the full settings dialog
 * for the default project, or shows an error dialog and returns a failing result. decodeString
 * reads a slot of packedStrings, which unpack fills once when that array is initialized. It then
 * caches the decoded text per slot in decodedStrings.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.CommonBundle
import com.intellij.ide.CliResult
import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.ide.plugins.PluginManagerConfigurable
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.Messages
import com.intellij.util.application

/**
 * Holds the dialog name taken from the command line, which may be null, and the starter that runs
 * actions by id.
 */
internal class ShowDialogStarterProcessExternalCommandLine(private val requestedDialog: String?, private val starter: ShowDialogStarter) {
  suspend fun execute(): CliResult {
    // Runs before any branch is chosen, so it also runs when the name matches nothing.
    UnattendedHostRemoteControlHandler.forwardedPortUiData()
    return when (requestedDialog) {
      // Each branch tests requestedDialog for equality with a decoded constant, so a null name
      // matches none of them and falls through to else.
      decodeString(-1311333844, 1311315846, 127782555648131) -> {
        starter.invokeAction(decodeString(-1311333853, -1311316809, 127782555648131))
        CliResult.OK
      }

      decodeString(-1311333847, 1311321541, 127782555648131) -> {
        (application as ComponentManagerEx).getServiceAsync(ProjectManager::class.java).defaultProject.let { project: Project ->
          PluginManagerConfigurable().let { configurable: Configurable ->
            try {
              // The configurable is edited against the default project, because no open project is
              // looked up here.
              ShowSettingsUtil.getInstance().editConfigurable(project, configurable)
            }
            finally {
              // Runs in finally, so the configurable's UI resources are released even if editing
              // throws.
              configurable.disposeUIResources()
            }
          }
        }
        CliResult.OK
      }

      decodeString(-1311333848, 1311340602, 127782555648131) -> {
        (application as ComponentManagerEx).getServiceAsync(ProjectManager::class.java).defaultProject.let { project: Project ->
          ShowSettingsUtil.getInstance().showSettingsDialog(project, *ShowSettingsUtilImpl.getConfigurableGroups(project, true))
        }
        CliResult.OK
      }

      decodeString(-1311333845, -1311313534, 127782555648131) -> {
        starter.invokeAction(decodeString(-1311333854, -1311332072, 127782555648131))
        CliResult.OK
      }

      decodeString(-1311333846, -1311328450, 127782555648131) -> {
        starter.invokeAction(decodeString(-1311333855, -1311332682, 127782555648131))
        CliResult.OK
      }

      else -> {
        // A null name is replaced by another decoded constant before it is formatted into the
        // error message.
        CodeWithMeUnattendedHostBundle.message(decodeString(-1311333852, 1311321170, 127782555648131), requestedDialog ?: decodeString(-1311333851, 1311341706, 127782555648131)).let { errorText: String ->
          Messages.showErrorDialog(errorText, CommonBundle.message(decodeString(-1311333850, -1311313583, 127782555648131)))
          // Exit code 1 carries the same text the dialog showed, so the caller sees why the
          // request failed.
          CliResult(1, errorText)
        }
      }
    }
  }
}

// XOR masks applied by position when unpacking the string table
private val PACKED_XOR = intArrayOf(47, 48, 112, 80, 19, 6, 63)

// Substitution used to derive the per-string key from its first character
private val SUBSTITUTION = intArrayOf(
  247, 125, 214, 26, 196, 97, 216, 178, 254, 103,
  143, 227, 30, 62, 193, 199, 102, 159, 249, 185,
  95, 41, 146, 55, 74, 248, 91, 122, 233, 79,
  162, 231, 27, 172, 83, 69, 81, 225, 112, 60,
  204, 15, 44, 188, 142, 211, 134, 200, 240, 198,
  108, 156, 158, 217, 206, 43, 174, 116, 163, 29,
  85, 175, 110, 243, 39, 11, 2, 157, 139, 21,
  141, 76, 12, 51, 100, 9, 202, 147, 68, 149,
  154, 126, 59, 224, 170, 129, 201, 144, 182, 205,
  13, 173, 72, 94, 203, 213, 92, 140, 189, 251,
  161, 197, 128, 0, 50, 64, 113, 166, 212, 84,
  111, 90, 25, 17, 86, 179, 120, 137, 42, 73,
  104, 127, 123, 6, 226, 53, 31, 63, 194, 241,
  148, 52, 223, 165, 82, 255, 232, 244, 160, 101,
  237, 61, 70, 195, 209, 218, 16, 48, 253, 138,
  88, 245, 152, 46, 121, 215, 230, 93, 65, 28,
  252, 153, 67, 96, 236, 1, 130, 71, 208, 89,
  10, 23, 136, 105, 32, 114, 124, 54, 5, 14,
  107, 145, 35, 191, 238, 234, 34, 49, 171, 38,
  135, 7, 150, 228, 181, 183, 187, 99, 80, 176,
  221, 109, 18, 78, 98, 87, 220, 8, 155, 242,
  22, 33, 167, 207, 40, 56, 45, 222, 235, 66,
  186, 246, 57, 229, 119, 177, 169, 77, 184, 131,
  58, 239, 36, 118, 132, 3, 151, 115, 190, 133,
  164, 75, 37, 180, 24, 19, 47, 4, 20, 219,
  117, 210, 106, 192, 168, 250,
)

// Encoded strings, unpacked from two length-prefixed segments
private val packedStrings: Array<String?> = arrayOfNulls<String>(17).also { strings ->
  var count = 0
  // The first chunk's length is firstLength, and each later length is the code of the character
  // just after the previous chunk. Every character is XORed with xorKey combined with PACKED_XOR,
  // cycled by its position within the chunk. Results fill strings at the shared count.
  fun unpack(data: String, firstLength: Int, xorKey: Int) {
    var chunkLength = firstLength
    var pos = 0
    while (true) {
      val chars = data.substring(pos, pos + chunkLength).toCharArray()
      for (j in chars.indices) {
        chars[j] = (chars[j].code xor (xorKey xor PACKED_XOR[j % 7])).toChar()
      }
      strings[count++] = String(chars).intern()
      pos += chunkLength
      // Stops once pos reaches the end, so data must end exactly on a chunk boundary.
      if (pos >= data.length) return
      chunkLength = data[pos].code
      pos++
    }
  }
  unpack("", 8, 7)
  unpack("", 2, 9)
}

// Cache of already decoded strings
private val decodedStrings = arrayOfNulls<String>(17)

private fun decodeString(index: Int, seed: Int, key: Long): String {
  val keyBits = key.toInt()
  // Masking with 0xffff keeps the slot non-negative, and it must still be below 17 to index both
  // arrays.
  val slot = (index xor keyBits xor 0x22ab) and 0xffff
  // A cached entry is returned whatever seed is passed, so the first decode of a slot fixes its
  // text.
  decodedStrings[slot]?.let { return it }
  val chars = packedStrings[slot]!!.toCharArray()
  // The first encoded character, masked to a byte, picks a SUBSTITUTION entry that is subtracted
  // from both keys.
  val shift = SUBSTITUTION[chars[0].code and 0xff]
  val mixed = seed xor keyBits
  var evenKey = (mixed and 0xff) - shift
  // Wrapping by 256 keeps the key in 0..255; for example, a low byte of 10 with shift 20 gives
  // -10, which becomes 246.
  if (evenKey < 0) {
    evenKey += 256
  }
  // The key for odd positions comes from the second byte of mixed.
  var oddKey = ((mixed and 0xffff) ushr 8) - shift
  if (oddKey < 0) {
    oddKey += 256
  }
  for (j in chars.indices) {
    if (j % 2 == 0) {
      chars[j] = (chars[j].code xor evenKey).toChar()
      // Rotates the key right by 3 within a byte and XORs in the decoded character, so each output
      // depends on all earlier characters of the same parity.
      evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
    }
    else {
      chars[j] = (chars[j].code xor oddKey).toChar()
      oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
    }
  }
  val decoded = String(chars).intern()
  // Stores the result so later calls for this slot skip decoding.
  decodedStrings[slot] = decoded
  return decoded
}
