/*
 * Turns remote-client input events into AWT events aimed at a given window, then dispatches them
 * through the IDE event queue. convertAndDispatchLxEvent first calls convertLxEvent to build the
 * AWT event, then applies side effects by event type: it mirrors window focus into the toolkit
 * peer, updates mouse position and cursor state, and selects the previous character for
 * input-method events. Only after that does it dispatch the event. Log messages and a registry
 * flag name come from a 14-entry string table that init fills through unpackStrings and that
 * decryptString decodes and caches on first use.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")
package com.jetbrains.rdserver.lux.util

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.openapi.wm.impl.FocusManagerImpl
import com.intellij.platform.impl.toolkit.IdeMouseInfoPeer
import com.intellij.platform.impl.toolkit.IdeToolkit
import com.intellij.util.application
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.ide.model.LxIdeFrameRef
import com.jetbrains.rd.ide.model.LxInputMethodEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxLuxWindowRef
import com.jetbrains.rd.ide.model.LxMouseEventBase
import com.jetbrains.rd.ide.model.LxNonLuxWindowRef
import com.jetbrains.rd.ide.model.LxPopupWindowRef
import com.jetbrains.rd.ide.model.LxWindowEvent
import com.jetbrains.rd.ide.model.LxWindowRef
import com.jetbrains.rd.platform.codeWithMe.lux.util.fromLx
import com.jetbrains.rdserver.lux.awt.peer.LuxWindowPeer
import com.jetbrains.rdserver.lux.services.LuxHostService
import com.jetbrains.rdserver.ui.popup.BackendBeAbstractPopup
import com.jetbrains.rdserver.unattendedHost.getControllerSessionOrNull
import java.awt.AWTEvent
import java.awt.Window
import java.awt.event.MouseEvent
import java.awt.event.WindowEvent
import javax.swing.text.JTextComponent
import sun.awt.AWTAccessor

/**
 * Singleton with no per-call state; its only shared state is the logger and the two string arrays.
 */
object UnattendedHostEventHelper {
  private val logger = Logger.getInstance(UnattendedHostEventHelper::class.java)

  // Encoded string table; entries are decoded on first use by decryptString
  private val encryptedStrings: Array<String?>
  /**
   * Cache indexed by the same slot as encryptedStrings; a filled slot is returned as is on every
   * later decryptString call.
   */
  private val decryptedStrings = arrayOfNulls<String>(14)

  /**
   * The second unpack starts at the count returned by the first, so both batches land contiguously
   * in the same 14-slot array.
   */
  init {
    val strings = arrayOfNulls<String>(14)
    val count = unpackStrings("", 7, 49, strings, 0)
    unpackStrings("", 20, 36, strings, count)
    encryptedStrings = strings
  }

  /**
   * Looked up again on every access rather than captured once.
   */
  private val hostService: LuxHostService get() = LuxHostService.getInstance()

  /**
   * Returns null and dispatches nothing when conversion yields null; refEvent is only used when
   * converting mouse events.
   */
  fun convertAndDispatchLxEvent(session: ClientAppSession, lxEvent: LxEvent, target: Window, refEvent: MouseEvent? = null): AWTEvent? {
    // toInt keeps the low 32 bits; this key and the arithmetic arguments below together pick the
    // table slot and decoding seed.
    val key = 71636821585317L.toInt()
    val awtEvent = convertLxEvent(session.clientId, lxEvent, target, refEvent) ?: return null

    // Guarding on the level skips decoding and string concatenation when tracing is off.
    if (logger.isTraceEnabled) {
      logger.trace(decryptString(1062060210 - 4116, -1062060210 - 5395, key) + lxEvent +
                   decryptString(1062060210 - 4121, 1062060210 - 13772, key) + awtEvent)
    }

    when (awtEvent) {
      is WindowEvent -> {
        val log = FocusManagerImpl.FOCUS_REQUESTS_LOG
        if (log.isDebugEnabled) {
          log.debug(decryptString(1062060210 - 4119, 1062060210 - 12430, key) + awtEvent, null)
        }
        // Unless the registry flag is set, the toolkit's focus peer follows focus: gaining focus
        // records the event's window, losing it clears to null, and other window event ids leave
        // it alone.
        if (!Registry.`is`(decryptString(1062060210 - 4120, -1062060210 - 9176, key))) {
          when (awtEvent.id) {
            WindowEvent.WINDOW_GAINED_FOCUS -> {
              IdeToolkit.getInstance().keyboardFocusManagerPeer.currentFocusedWindow = awtEvent.window
            }
            WindowEvent.WINDOW_LOST_FOCUS -> {
              IdeToolkit.getInstance().keyboardFocusManagerPeer.currentFocusedWindow = null
            }
            else -> {}
          }
        }
      }
      is MouseEvent -> {
        // Mouse info is updated before dispatch, so handlers run during dispatch see the new
        // pointer state.
        IdeMouseInfoPeer.processMouseEvent(awtEvent, target)

        if (awtEvent.id == MouseEvent.MOUSE_EXITED) {
          // The cast requires the target's peer to be a LuxWindowPeer; any other peer throws
          // ClassCastException.
          val peer = AWTAccessor.getComponentAccessor().getPeer(target) as LuxWindowPeer
          peer.updateCursorImmediately()
        }
      }
      else -> {
        // The selection is made before dispatch, so the input method event reaches a component
        // that already has the previous character selected.
        when (lxEvent) {
          is LxInputMethodEvent -> {
            if (lxEvent.selectPreviousCharacter) {
              selectPreviousCharacter(awtEvent.source)
            }
          }
        }
      }
    }

    // Dispatch happens only after all of the side effects above.
    IdeEventQueue.getInstance().dispatchEvent(awtEvent)

    return awtEvent
  }

  /**
   * For example, a caret at offset 5 selects the range 4 to 5; at offset 0 nothing changes, and
   * sources that are neither kind of text component are ignored.
   */
  private fun selectPreviousCharacter(editorComponent: Any?) {
    when {
      editorComponent is EditorComponentImpl -> {
        val editor = editorComponent.editor
        val offset = editor.caretModel.offset
        if (offset > 0) {
          editor.selectionModel.setSelection(offset - 1, offset)
        }
      }

      editorComponent is JTextComponent -> {
        val offset = editorComponent.caret.dot
        if (offset > 0) {
          editorComponent.select(offset - 1, offset)
        }
      }
    }
  }

  /**
   * Picks the conversion by event subtype; an unknown subtype throws IllegalStateException through
   * error.
   */
  private fun convertLxEvent(clientId: ClientId, e: LxEvent, target: Window, refEvent: MouseEvent?): AWTEvent? {
    val key = 78324704563010L.toInt()
    return when {
      e is LxKeyEvent -> e.fromLx(clientId, target)
      e is LxMouseEventBase -> {
        val event = e.fromLx(clientId, target, false, refEvent)
        event
      }
      e is LxInputMethodEvent -> {
        e.fromLx(clientId, target)
      }
      e is LxWindowEvent -> {
        // The resolver maps the protocol's window reference to a local Window that the converted
        // event will carry.
        e.fromLx(clientId, target) { windowRef: LxWindowRef? ->
          val lambdaKey = 64945515897304L.toInt()
          // IDE-frame and non-Lux references both resolve to the last focused IDE window. A Lux
          // reference resolves through its adapter id and gives null when no adapter matches.
          return@fromLx when (windowRef) {
            null -> null
            is LxIdeFrameRef -> IdeFocusManager.getGlobalInstance().lastFocusedIdeWindow
            is LxNonLuxWindowRef -> IdeFocusManager.getGlobalInstance().lastFocusedIdeWindow
            is LxLuxWindowRef -> {
              (hostService.getAdapter(windowRef.id))?.window
            }
            is LxPopupWindowRef -> {
              // With no controller session this stays null, so a missing session also leads to the
              // warning and a null window.
              val popupWindow = (getControllerSessionOrNull(application))?.let { session ->
                BackendBeAbstractPopup.getPopupWindow(windowRef.id, session)
              }
              if (popupWindow == null) {
                logger.warn(decryptString(1315418520 + 2898, 1315418520 + 18870, lambdaKey) + windowRef.id +
                            decryptString(1315418520 + 2899, 1315418520 + 2891, lambdaKey))
              }
              popupWindow
            }

            else -> error(decryptString(1315418520 + 2900, -1315418520 - -3381, lambdaKey) + windowRef)
          }
        }
      }
      else -> error(decryptString(1680972750 - 18779, -1680972750 + 38682, key) + e)
    }
  }

  // Splits a packed blob into entries (each entry after the first is prefixed by its length) and unmasks them
  private fun unpackStrings(packed: String, firstLength: Int, seed: Int, into: Array<String?>, start: Int): Int {
    // Walks a length-prefixed blob. The first entry is firstLength chars, and every later entry is
    // preceded by one char whose code is its length. For example, with firstLength 3 the entry
    // covers positions 0 to 2; if position 3 holds code 2, the next entry covers positions 4 to 5,
    // and pos moves to 6. Returns the next free index in into.
    var count = start
    var pos = 0
    var length = firstLength
    while (true) {
      val chars = packed.substring(pos, pos + length).toCharArray()
      for (i in chars.indices) {
        // The mask cycles every 7 characters and is combined with the seed before each char is
        // XORed.
        val mask = when (i % 7) {
          0 -> 31
          1 -> 76
          2 -> 96
          3 -> 84
          4 -> 10
          5 -> 33
          else -> 103
        }
        chars[i] = (chars[i].code xor (seed xor mask)).toChar()
      }
      into[count++] = String(chars).intern()
      pos += length
      // The loop ends only once an entry finishes at or past the end of the blob.
      if (pos >= packed.length) break
      length = packed[pos].code
      pos++
    }
    return count
  }

  // Decodes and caches one entry of the string table
  private fun decryptString(index: Int, seed: Int, key: Int): String {
    // The slot must fall in 0 to 13, since both arrays have 14 entries.
    val slot = (index xor key xor 0x1d38) and 0xffff
    if (decryptedStrings[slot] == null) {
      val chars = encryptedStrings[slot]!!.toCharArray()
      // The low byte of the first encoded character selects a shift from this fixed table, and
      // both running keys below are derived from it.
      val shift = when (chars[0].code and 0xff) {
        0 -> 74; 1 -> 3; 2 -> 125; 3 -> 44; 4 -> 23; 5 -> 71; 6 -> 186; 7 -> 79; 8 -> 61; 9 -> 251
        10 -> 103; 11 -> 64; 12 -> 55; 13 -> 66; 14 -> 37; 15 -> 213; 16 -> 21; 17 -> 36; 18 -> 182; 19 -> 6
        20 -> 199; 21 -> 188; 22 -> 5; 23 -> 2; 24 -> 98; 25 -> 181; 26 -> 43; 27 -> 224; 28 -> 219; 29 -> 235
        30 -> 10; 31 -> 164; 32 -> 16; 33 -> 252; 34 -> 159; 35 -> 114; 36 -> 70; 37 -> 248; 38 -> 80; 39 -> 193
        40 -> 185; 41 -> 184; 42 -> 47; 43 -> 173; 44 -> 152; 45 -> 33; 46 -> 183; 47 -> 32; 48 -> 227; 49 -> 65
        50 -> 94; 51 -> 171; 52 -> 59; 53 -> 120; 54 -> 192; 55 -> 15; 56 -> 190; 57 -> 13; 58 -> 216; 59 -> 101
        60 -> 142; 61 -> 145; 62 -> 34; 63 -> 76; 64 -> 25; 65 -> 218; 66 -> 49; 67 -> 52; 68 -> 189; 69 -> 51
        70 -> 19; 71 -> 250; 72 -> 247; 73 -> 95; 74 -> 212; 75 -> 1; 76 -> 198; 77 -> 176; 78 -> 115; 79 -> 202
        80 -> 215; 81 -> 99; 82 -> 167; 83 -> 42; 84 -> 40; 85 -> 194; 86 -> 228; 87 -> 112; 88 -> 124; 89 -> 206
        90 -> 89; 91 -> 46; 92 -> 69; 93 -> 81; 94 -> 18; 95 -> 131; 96 -> 178; 97 -> 75; 98 -> 56; 99 -> 87
        100 -> 203; 101 -> 62; 102 -> 4; 103 -> 30; 104 -> 26; 105 -> 41; 106 -> 9; 107 -> 106; 108 -> 230; 109 -> 109
        110 -> 84; 111 -> 140; 112 -> 12; 113 -> 133; 114 -> 205; 115 -> 211; 116 -> 100; 117 -> 85; 118 -> 24; 119 -> 169
        120 -> 197; 121 -> 222; 122 -> 0; 123 -> 11; 124 -> 149; 125 -> 29; 126 -> 68; 127 -> 225; 128 -> 122; 129 -> 7
        130 -> 104; 131 -> 238; 132 -> 22; 133 -> 72; 134 -> 249; 135 -> 132; 136 -> 116; 137 -> 107; 138 -> 223; 139 -> 246
        140 -> 240; 141 -> 144; 142 -> 156; 143 -> 175; 144 -> 153; 145 -> 38; 146 -> 196; 147 -> 208; 148 -> 244; 149 -> 60
        150 -> 57; 151 -> 39; 152 -> 226; 153 -> 232; 154 -> 155; 155 -> 63; 156 -> 154; 157 -> 236; 158 -> 121; 159 -> 139
        160 -> 138; 161 -> 209; 162 -> 214; 163 -> 233; 164 -> 73; 165 -> 234; 166 -> 195; 167 -> 96; 168 -> 237; 169 -> 78
        170 -> 210; 171 -> 221; 172 -> 146; 173 -> 97; 174 -> 162; 175 -> 157; 176 -> 123; 177 -> 54; 178 -> 45; 179 -> 134
        180 -> 255; 181 -> 148; 182 -> 102; 183 -> 217; 184 -> 82; 185 -> 165; 186 -> 31; 187 -> 28; 188 -> 127; 189 -> 111
        190 -> 67; 191 -> 108; 192 -> 27; 193 -> 150; 194 -> 160; 195 -> 229; 196 -> 90; 197 -> 58; 198 -> 77; 199 -> 118
        200 -> 119; 201 -> 204; 202 -> 86; 203 -> 128; 204 -> 239; 205 -> 129; 206 -> 254; 207 -> 126; 208 -> 105; 209 -> 110
        210 -> 20; 211 -> 147; 212 -> 201; 213 -> 158; 214 -> 220; 215 -> 163; 216 -> 14; 217 -> 53; 218 -> 8; 219 -> 136
        220 -> 143; 221 -> 174; 222 -> 168; 223 -> 91; 224 -> 137; 225 -> 245; 226 -> 135; 227 -> 191; 228 -> 35; 229 -> 141
        230 -> 48; 231 -> 83; 232 -> 88; 233 -> 161; 234 -> 177; 235 -> 242; 236 -> 207; 237 -> 50; 238 -> 243; 239 -> 172
        240 -> 170; 241 -> 151; 242 -> 17; 243 -> 113; 244 -> 93; 245 -> 200; 246 -> 117; 247 -> 166; 248 -> 241; 249 -> 130
        250 -> 179; 251 -> 187; 252 -> 180; 253 -> 92; 254 -> 253
        else -> 231
      }
      // The low byte and the second byte of seed xor key, each minus the shift and wrapped into 0
      // to 255, seed the even and odd keys. For example, a byte of 10 with a shift of 40 gives
      // -30, then 226.
      val mixed = seed xor key
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use independent running keys. After each char, its key is rotated
      // right by 3 within 8 bits and XORed with the decoded char, so each output depends on every
      // earlier char of the same parity.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interned and cached, so each slot is decoded at most once while it stays filled.
      decryptedStrings[slot] = String(chars).intern()
    }
    return decryptedStrings[slot]!!
  }
}
