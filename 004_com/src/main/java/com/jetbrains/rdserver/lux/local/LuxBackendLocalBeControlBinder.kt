/*
 * Decides which Swing components in a Lux tree are bound as local BeControls, and binds them.
 * accept sorts each component: well-BeControlizable components, permitted consoles, qualifying
 * editors and JCEF browser panels are accepted with their subtree skipped, and the rest are
 * refused. bind then converts an accepted component into a Be model for the adapter's session. It
 * also suppresses the component's own painting for the binding lifetime, and returns the model
 * with the host component that scopes it. The companion object holds tables and a cache used to
 * decode the log messages.
 */
package com.jetbrains.rdserver.lux.local

import com.intellij.execution.console.LanguageConsoleImpl
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.ui.RemoteTransferUIManager
import com.intellij.ui.jcef.JBCefBrowser
import com.jetbrains.rd.ide.model.LxLocalBeControl
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.lux.local.LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
import com.jetbrains.rdserver.lux.local.LuxBackendLocalBinder.AcceptBehavior.DO_NOT_ACCEPT
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import java.awt.Component
import java.awt.Dialog
import java.awt.Window
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.RootPaneContainer

/**
 * Binds a lifetime to an [LxLocalBeControl] instance for a Swing [JComponent] in the Lux subsystem.
 */
@Suppress("UnstableApiUsage")
class LuxBackendLocalBeControlBinder : LuxBackendLocalBinder {
  /**
   * Shared by all binder instances; the tables are built once when the companion is initialised,
   * so unpackStrings has run before any decryptString call.
   */
  companion object {
    // per-position masks applied while unpacking the string table
    private val CHUNK_MASKS = intArrayOf(4, 109, 36, 24, 87, 21, 42)

    // key offsets selected by the low byte of the first character of an encoded string
    private val KEY_OFFSETS = intArrayOf(
      18, 50, 84, 205, 89, 8, 213, 146, 113, 59,
      234, 51, 226, 235, 191, 137, 209, 83, 11, 181,
      144, 228, 141, 196, 136, 52, 109, 157, 186, 100,
      117, 98, 220, 112, 212, 138, 44, 63, 134, 34,
      106, 107, 46, 91, 90, 250, 66, 15, 164, 177,
      182, 13, 168, 197, 244, 74, 5, 237, 119, 171,
      70, 9, 130, 153, 87, 105, 21, 163, 71, 216,
      55, 40, 36, 6, 175, 132, 121, 192, 10, 108,
      3, 65, 67, 162, 43, 211, 123, 194, 1, 81,
      41, 238, 167, 28, 99, 128, 148, 202, 160, 245,
      239, 116, 124, 159, 79, 77, 229, 179, 102, 101,
      161, 184, 189, 252, 180, 54, 150, 193, 155, 219,
      73, 17, 127, 174, 135, 143, 232, 206, 172, 190,
      93, 176, 60, 218, 32, 31, 96, 133, 195, 233,
      19, 207, 203, 204, 2, 45, 76, 221, 131, 80,
      35, 178, 16, 20, 42, 199, 246, 154, 110, 230,
      126, 115, 241, 97, 215, 82, 30, 104, 201, 14,
      125, 158, 149, 210, 217, 147, 78, 214, 251, 47,
      23, 236, 152, 53, 88, 188, 183, 231, 255, 225,
      94, 253, 120, 247, 61, 24, 224, 72, 208, 75,
      37, 170, 249, 227, 86, 151, 39, 62, 4, 254,
      103, 187, 222, 200, 129, 169, 122, 27, 95, 173,
      111, 22, 139, 85, 49, 38, 26, 166, 142, 33,
      118, 92, 12, 242, 198, 140, 156, 64, 0, 48,
      145, 29, 69, 68, 57, 7, 58, 185, 243, 165,
      25, 56, 240, 248, 223, 114
    )

    /**
     * Built eagerly at class initialisation; decryptString reads it by slot and expects the entry
     * at that slot to be non-null.
     */
    private val encodedStrings: Array<String?> = unpackStrings()
    /**
     * Cache of decoded strings, filled one slot at a time on first use; it has the same size as
     * encodedStrings, so a slot valid for one is valid for the other.
     */
    private val decodedStrings = arrayOfNulls<String>(15)

    private val logger = Logger.getInstance(LuxBackendLocalBeControlBinder::class.java)

    /**
     * Splits each blob into chunks and decodes each chunk with that blob's key, writing the
     * results into consecutive entries of one 15-entry array.
     */
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(15)
      var count = 0
      // each blob starts with a chunk of the given length; every later chunk is preceded by a length character
      for ((blob, firstLength, key) in listOf(Triple("", 14, 49), Triple("", 2, 56))) {
        var length = firstLength
        var offset = 0
        while (true) {
          // count is not reset between blobs, so the second blob's chunks follow the first blob's
          // in the array.
          strings[count++] = decodeChunk(blob.substring(offset, offset + length), key)
          offset += length
          if (offset >= blob.length) break
          // The character after a chunk gives, by its code, the length of the next chunk, and is
          // skipped before that chunk is read.
          length = blob[offset].code
          offset++
        }
      }
      return strings
    }

    private fun decodeChunk(chunk: String, key: Int): String {
      val chars = chunk.toCharArray()
      var position = 0
      do {
        // Each character is XORed with the blob key combined with a mask that repeats every seven
        // positions; for example, position 8 uses CHUNK_MASKS[1].
        chars[position] = (chars[position].code xor (key xor CHUNK_MASKS[position % 7])).toChar()
        position++
      } while (position < chars.size)
      // Interned so that equal decoded strings share one instance.
      return String(chars).intern()
    }

    private fun decryptString(index: Int, key: Int, seed: Int): String {
      // The slot is the low 16 bits of index, seed and a fixed constant XORed together; it must
      // fall within the 15 cached entries, or the array access throws.
      val slot = (index xor seed xor 0xffff83ec.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The low byte of the first encoded character selects an offset that is subtracted from
        // both starting keys.
        val offset = KEY_OFFSETS[chars[0].code and 0xff]
        val mixed = key xor seed
        // Even positions start from the low byte of key xor seed, and odd positions from the next
        // byte; each is wrapped back into 0..255 when the subtraction goes negative.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) oddKey += 256
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            // After each character, the key for its parity is rotated right by three bits within a
            // byte and XORed with the decoded character, so every output depends on all earlier
            // ones of the same parity; for example, key 1 rotates to 32.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        // Stored so that later calls reaching the same slot return the cached string without
        // decoding again.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }

  /**
   * The checks run in order, and the first exclusion that matches rejects the editor; it is
   * accepted only if none of them holds.
   */
  private fun shouldAcceptEditor(component: EditorComponentImpl, adapter: LuxComponentAdapter): Boolean {
    val editor = component.editor

    fun isBeControlizationAllowed(): Boolean {
      if (RemoteTransferUIManager.isBeControlizationForbiddenInLux(editor)) {
        // do not accept editors marked as forbidden for BeControlization in Lux
        return false
      }
      return true
    }

    if (!isBeControlizationAllowed())
      return false

    if (editor.editorKind == EditorKind.DIFF)  {
      // skip diff editors
      return false
    }

    val window = adapter.window

    // Only windows that expose a root pane can carry the settings-host marker; other windows skip
    // this check.
    if (window is RootPaneContainer) {
      val rootPane = window.rootPane

      // Compared with true, so a missing root pane or an absent or non-Boolean property does not
      // reject the editor.
      if (rootPane?.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true) {
        // skip component inside of the settings dialog
        return false
      }
    }

    // skip all editors that are in modal window
    if (isWindowOrItsAncestorModal(adapter.window)) {
      return false
    }

    // Walks up from the editor's component, so a JScrollPane anywhere on that parent path rejects
    // the editor.
    if (isInsideScrollPane(component.editor.component)) {
      // skip all EditorComponentImpl inside scroll pane
      return false
    }

    return true
  }

  private fun shouldAcceptComponent(component: JComponent): Boolean {
    // accept component only if it is not marked as forbidden for BeControlization in Lux
    return !RemoteTransferUIManager.isBeControlizationForbiddenInLux(component)
  }

  private fun isInsideScrollPane(component: Component): Boolean {
    // Follows parent links towards the root and reports whether any element on that path is a
    // JScrollPane.
    return TreeTraverse.pathToRoot(component) {
      it.parent
    }.any { it is JScrollPane}
  }

  /**
   * A well-BeControlizable component is accepted before its type is considered; every accepting
   * branch returns ACCEPT_SKIP_SUBTREE.
   */
  override fun accept(component: JComponent, adapter: LuxComponentAdapter): LuxBackendLocalBinder.AcceptBehavior {
    if (RemoteTransferUIManager.isWellBeControlizable(component)) {
      return ACCEPT_SKIP_SUBTREE
    }

    if (component is ConsoleViewImpl && shouldAcceptComponent(component)) {
      return ACCEPT_SKIP_SUBTREE
    }

    if (component is EditorComponentImpl && shouldAcceptEditor(component, adapter)) {
      return ACCEPT_SKIP_SUBTREE
    }

    // JCEF browser panels are accepted without the forbidden-marker check that consoles and
    // editors get.
    if (component is JBCefBrowser.MyPanel) {
      return ACCEPT_SKIP_SUBTREE
    }

    return DO_NOT_ACCEPT
  }

  /**
   * When the adapter has no session, logs an error ending with the adapter and returns null
   * without binding.
   */
  override fun bind(lifetime: Lifetime, component: JComponent, adapter: LuxComponentAdapter): LuxBackendLocalBinder.BindingInfo? {
    val session = adapter.session
    if (session == null) {
      logger.error(decryptString(192672900 - (-12907 and 0xffff), 192672900 - (-6668 and 0xffff), 28041648841988L.toInt()) + adapter)
      return null
    }

    // The model is built under the binding lifetime, with the LUX conversion context and the
    // adapter's session.
    val model = toBeModel(
      component,
      TrackOptions(
        session = session,
        lux = BeConversionContext.LUX
      ),
      lifetime
    )

    // Painting suppression is tied to the same lifetime, so it is undone when the binding ends.
    suppressPainting(component, lifetime)
    // For editors, the scope is the editor's scroll pane rather than the inner editor component.
    val targetScope = getHostComponent(component)

    return LuxBackendLocalBinder.BindingInfo(LxLocalBeControl(model), targetScope)
  }

  /**
   * This method suppresses painting of the given component.
   * But it is not mandatory to succeed.
   */
  private fun suppressPainting(component: JComponent, lifetime: Lifetime) {
    // LanguageConsoleImpl is matched before ConsoleViewImpl, so a language console has both editor
    // and consoleEditor suppressed rather than only one.
    when {
      component is EditorComponentImpl -> {
        suppressEditorPainting(component.editor, lifetime)
      }
      component is LanguageConsoleImpl -> {
        // These casts throw if either editor is not an EditorImpl.
        suppressEditorPainting(component.editor as EditorImpl, lifetime)
        suppressEditorPainting(component.consoleEditor as EditorImpl, lifetime)
      }
      component is ConsoleViewImpl -> {
        suppressEditorPainting(component.editor as EditorImpl, lifetime)
      }
      component is JBCefBrowser.MyPanel -> {
        // do nothing
      }
      else -> {
        // Other component types get no suppression here; a warning naming the component is logged
        // unless it is reported as painted quickly.
        if (!RemoteTransferUIManager.isPaintedQuickly(component)) {
          logger.warn(decryptString(495051390 + (-7333 and 0xffff), 495051390 + (-3201 and 0xffff), 72803495527998L.toInt()) + component)
        }
      }
    }
  }

  private fun suppressEditorPainting(editor: EditorImpl, lifetime: Lifetime) {
    // bracketIfAlive runs the first block now and the second when the lifetime terminates, but
    // only if the lifetime is still alive; otherwise neither block runs.
    lifetime.bracketIfAlive({
                              editor.suppressPainting(true)
                            }, {
                              editor.suppressPainting(false)
                            })
  }

  /**
   * Returns the component that scopes the binding: the scroll pane for editors, and the component
   * itself otherwise.
   */
  private fun getHostComponent(component: JComponent): JComponent {
    return when {
      component is EditorComponentImpl -> {
        component.editor.scrollPane
      }
      else -> {
        component
      }
    }
  }

  /**
   * Recurses up the owner chain: true as soon as a window is a modal Dialog, false once a window
   * without an owner is reached.
   */
  private fun isWindowOrItsAncestorModal(window: Window): Boolean {
    if (window is Dialog && window.isModal) {
      return true
    }
    val owner = window.owner ?: return false
    return isWindowOrItsAncestorModal(owner)
  }
}
