/*
 * Shows a warning header on tool windows whose backend mode reports unsupported, but only while
 * the project has followers. Three handlers set up in the init block drive it. A shown-window
 * listener covers windows opened later. A followers handler adds headers to all registered windows
 * when followers appear and removes them when followers leave. A session-disabled handler clears
 * dismissal flags. A closed header is remembered per decorator through KEY, and header texts and
 * the key name come from a cached string table in the companion.
 */
package com.intellij.cwm.plugin.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.CodeWithMeBackendBundle
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.toolWindow.InternalDecoratorImpl
import com.intellij.ui.ClientProperty
import com.intellij.ui.EditorNotificationPanel
import com.intellij.util.ui.JBUI
import com.jetbrains.rd.platform.util.lifetime
import com.jetbrains.rd.util.reactive.whenFalse
import com.jetbrains.rdserver.toolWindow.BackendToolWindowModeProvider

class BackendToolwindowUnsupportedNotificationTracker(val project: Project) {

  init {
    val connection = project.messageBus.connect()
    // The local client's project session is looked up once and reused by both listeners; the !!
    // makes construction fail if no such session exists.
    val session = ClientSessionsManager.getProjectSession(project, ClientId.localId)!!
    // Needed because the followers handler below only visits windows registered at the moment
    // followers appear.
    connection.subscribe(ToolWindowManagerListener.TOPIC, object : ToolWindowManagerListener {
      override fun toolWindowShown(window: ToolWindow) {
        if (hasFollowers()) {
          val mode = BackendToolWindowModeProvider.getBackendToolWindowMode(window.id, session)
          if (mode.isUnsupported) {
            window.addNotification()
          }
        }
      }
    })

    // Records whether the add pass has run since followers became non-empty. Further follower
    // changes while some remain do not rescan windows, and the remove pass runs only after an add
    // pass.
    var isShown = false
    UserManager.getInstance(project).followers.advise(project.lifetime) {
      if (hasFollowers()) {
        if (!isShown) {
          isShown = true
          val toolWindowManager = ToolWindowManager.getInstance(project)
          for (windowId in toolWindowManager.toolWindowIds) {
            // An id with no window returned is skipped rather than failing the loop.
            val window = toolWindowManager.getToolWindow(windowId) ?: continue
            val mode = BackendToolWindowModeProvider.getBackendToolWindowMode(windowId, session)
            if (mode.isUnsupported) {
              window.addNotification()
            }
          }
        }
      }
      else if (isShown) {
        isShown = false
        val toolWindowManager = ToolWindowManager.getInstance(project)
        for (windowId in toolWindowManager.toolWindowIds) {
          val window = toolWindowManager.getToolWindow(windowId) ?: continue
          // Only headers of type MyNotification are cleared, so header components set by other
          // code survive.
          window.removeNotification()
        }
      }
    }

    // Dropping the dismissal flag lets a later session show the header again on windows where the
    // user closed it; headers currently shown are not touched here.
    UserManager.getInstance(project).sessionEnabled.whenFalse(project.lifetime) {
      val toolWindowManager = ToolWindowManager.getInstance(project)
      for (windowId in toolWindowManager.toolWindowIds) {
        val window = toolWindowManager.getToolWindow(windowId) ?: continue
        // Same guard as addNotification: windows whose content was never created are skipped.
        if (window.contentManagerIfCreated == null) continue
        val decorator = (window as? ToolWindowEx)?.decorator as? InternalDecoratorImpl ?: continue
        ClientProperty.remove(decorator, KEY)
      }
    }
  }

  private fun hasFollowers() =
    UserManager.getInstance(project).followers.isNotEmpty()

  /**
   * Adds the header only if content exists, the decorator is an InternalDecoratorImpl, the user
   * has not dismissed it on this decorator, and the header slot is empty; an existing header is
   * never replaced.
   */
  private fun ToolWindow.addNotification() {
    if (contentManagerIfCreated == null) return
    val decorator = (this as? ToolWindowEx)?.decorator as? InternalDecoratorImpl ?: return

    if (ClientProperty.get(decorator, KEY) == true) return
    if (decorator.headerComponent == null) {
      decorator.headerComponent = MyNotification().apply {
        text = CodeWithMeBackendBundle.message(decodeString(-878300070 - 21755, 878300070 + 35832, 8565043108412L.toInt()))
        toolTipText = CodeWithMeBackendBundle.message(decodeString(-878300070 - 21756, 878300070 + 37278, 8565043108412L.toInt()))
        // The type check keeps a close on a header replaced by other code from marking the
        // decorator dismissed or clearing that other header.
        setCloseAction {
          if (decorator.headerComponent !is MyNotification) return@setCloseAction
          ClientProperty.put(decorator, KEY, true)
          decorator.headerComponent = null
        }
      }
    }
  }

  /**
   * Unlike the close action, this leaves KEY alone, so a dismissal survives followers leaving and
   * rejoining until the session is disabled.
   */
  private fun ToolWindow.removeNotification() {
    if (contentManagerIfCreated == null) return
    val decorator = (this as? ToolWindowEx)?.decorator as? InternalDecoratorImpl ?: return

    if (decorator.headerComponent !is MyNotification) return
    decorator.headerComponent = null
  }

  companion object {
    // per-position masks applied while unpacking the encoded string table
    private val UNPACK_MASKS = intArrayOf(69, 40, 109, 31, 95, 50, 68)

    // start offsets chosen by the first char of an encoded entry
    private val DECODE_OFFSETS = intArrayOf(
      124, 40, 76, 22, 137, 42, 110, 49, 130, 18, 139, 41, 214, 54, 242, 73,
      37, 55, 237, 234, 11, 247, 163, 48, 180, 89, 46, 162, 52, 169, 9, 101,
      24, 36, 38, 127, 2, 90, 212, 121, 63, 142, 31, 251, 207, 20, 134, 30,
      68, 200, 80, 116, 123, 231, 248, 96, 8, 21, 144, 205, 27, 140, 158, 0,
      82, 109, 29, 93, 75, 105, 112, 240, 125, 117, 69, 145, 181, 179, 122, 150,
      71, 197, 211, 16, 236, 61, 222, 85, 198, 243, 74, 192, 210, 102, 239, 170,
      147, 194, 159, 25, 66, 175, 226, 132, 106, 235, 13, 120, 118, 213, 108, 97,
      79, 58, 114, 83, 104, 171, 156, 154, 227, 23, 4, 155, 225, 209, 64, 206,
      183, 45, 202, 136, 216, 113, 88, 244, 230, 255, 177, 152, 14, 44, 190, 187,
      217, 221, 35, 3, 111, 141, 228, 59, 10, 15, 166, 250, 218, 157, 53, 131,
      172, 12, 7, 72, 32, 119, 176, 199, 167, 56, 87, 138, 26, 233, 184, 161,
      65, 238, 95, 182, 17, 115, 224, 103, 149, 33, 6, 160, 165, 186, 215, 241,
      99, 107, 146, 193, 164, 232, 51, 246, 70, 201, 77, 47, 168, 78, 188, 245,
      34, 189, 57, 229, 173, 100, 5, 208, 62, 39, 135, 126, 143, 153, 86, 129,
      91, 151, 219, 28, 204, 43, 133, 254, 60, 203, 178, 50, 252, 195, 1, 92,
      94, 98, 191, 128, 84, 67, 174, 253, 81, 185, 223, 148, 249, 196, 19, 220
    )

    private val encodedStrings: Array<String?> = unpackStrings()
    /**
     * One lazily filled slot per table entry, written by decodeString.
     */
    private val decodedStrings = arrayOfNulls<String>(8)

    /**
     * Stored as a Boolean client property on the decorator; true means the user closed the header
     * there.
     */
    val KEY: Key<Boolean> = Key.create(decodeString(691263180 + 42498, 691263180 + 30837, 61791003195817L.toInt()))

    // Splits the packed data into length-prefixed chunks and unmasks each one.
    private fun unpackStrings(): Array<String?> {
      val table = arrayOfNulls<String>(8)
      var count = 0
      // Each triple gives packed data, the first chunk's length and a seed; each later chunk's
      // length is the char right after the previous chunk.
      for ((data, firstLength, seed) in listOf(Triple("", 7, 1), Triple("", 30, 87))) {
        var length = firstLength
        var pos = -1
        while (true) {
          pos++
          val chars = data.substring(pos, pos + length).toCharArray()
          for (j in chars.indices) {
            // The mask is chosen by position modulo 7, so the seven masks repeat along the chunk.
            chars[j] = (chars[j].code xor (seed xor UNPACK_MASKS[j % 7])).toChar()
          }
          table[count++] = String(chars).intern()
          pos += length
          if (pos >= data.length) break
          length = data[pos].code
        }
      }
      return table
    }

    // Decodes the table entry selected by the arguments once and caches the result.
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      // Only the low 16 bits are kept, and the result must be below 8 or the table lookup throws.
      val slot = (index xor key xor 0xffffc561.toInt()) and 0xffff
      decodedStrings[slot]?.let { return it }
      val chars = encodedStrings[slot]!!.toCharArray()
      // The first encoded char, masked to a byte, picks an offset subtracted from both low bytes
      // of seed xor key, wrapped into 0..255 below.
      val offset = DECODE_OFFSETS[chars[0].code and 0xff]
      val mixed = seed xor key
      var even = (mixed and 0xff) - offset
      if (even < 0) even += 256
      var odd = ((mixed and 0xffff) ushr 8) - offset
      if (odd < 0) odd += 256
      // Even and odd positions use separate running keys. After each char, its key is rotated
      // right by 3 within a byte and XORed with the decoded char, e.g. key 0x10 and char 0x41:
      // (0x02 or 0x200) xor 0x41, masked, gives 0x43.
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor even).toChar()
          even = (((even ushr 3) or (even shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor odd).toChar()
          odd = (((odd ushr 3) or (odd shl 5)) xor chars[j].code) and 0xff
        }
      }
      val result = String(chars).intern()
      // Each slot is decoded once; later calls return the cached interned string.
      decodedStrings[slot] = result
      return result
    }
  }

  /**
   * Its type lets the close action and removeNotification tell this header apart from other header
   * components.
   */
  private class MyNotification : EditorNotificationPanel(JBUI.CurrentTheme.Validator.warningBackgroundColor())
}
