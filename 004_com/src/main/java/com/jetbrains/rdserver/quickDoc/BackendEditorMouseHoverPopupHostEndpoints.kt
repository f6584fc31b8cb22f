/*
 * Registers two protocol handlers on the quick-doc host model. One answers a client request for a
 * quick documentation session at an editor offset, and the other answers a request for a hover
 * tooltip. Each handler resolves the remote editor and its PSI file, then runs the host
 * computation in a non-blocking read action that waits for committed documents and smart mode.
 * That action expires with the request lifetime or when the file becomes invalid, and it completes
 * an RdTask on the UI thread. Debug messages come from packed strings that are restored by slot on
 * first use and then cached.
 */
package com.jetbrains.rdserver.quickDoc

import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.psi.PsiDocumentManager
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.ide.model.HoverTooltip
import com.jetbrains.rd.ide.model.QuickDocSession
import com.jetbrains.rd.ide.model.quickDocHostModel
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.editors.BackendEditorHost

class BackendEditorMouseHoverPopupHostEndpoints(private val host: BackendEditorMouseHoverPopupHost) {
  suspend fun register() {
    val quickDocHostModel = host.session.protocolModel.quickDocHostModel
    // The handler returns its task at once, before any value exists; the task is completed later
    // by the finishOnUiThread callback, not by this lambda.
    quickDocHostModel.startQuickDocSession.set { lifetime, request ->
      val (editorId, offset) = request
      val task = RdTask<QuickDocSession?>()

      // Only editors this backend owns are served; an unknown id gives an already-completed null
      // result instead of an error.
      val editor = BackendEditorHost.getInstance(host.session.appSession).tryGetOwnRemoteEditor(editorId) ?: return@set RdTask.fromResult(null)
      // The file is not passed to getQuickDocSession; here it is needed only so the read action
      // can expire once the file stops being valid.
      val file = PsiDocumentManager.getInstance(host.project).getPsiFile(editor.document) ?: return@set RdTask.fromResult(null)

      ReadAction.nonBlocking<QuickDocSession?> {
        // The timing covers only the host call, not the waits for document commit or smart mode
        // that happen before this block runs.
        val start = System.currentTimeMillis()
        val value = host.getQuickDocSession(editor, editorId, offset)
        val end = System.currentTimeMillis()
        // The message text comes from decryptString, whose three arguments select and unlock one
        // cached string slot.
        logger.debug(decryptString(216459155, -216444671, -216462378) + (end - start))
        value
      }
        .withDocumentsCommitted(host.project)
        .expireWith(lifetime.createNestedDisposable())
        .expireWhen { !file.isValid }
        .inSmartMode(host.project)
        .finishOnUiThread(ModalityState.defaultModalityState()) {
          // This runs on the UI thread under the default modality and is the only place the
          // returned task receives its value.
          task.set(it)
        }
        .submit(AppExecutorUtil.getAppExecutorService())
      task
    }

    quickDocHostModel.calcHoverTooltip.set(null) { lifetime, request ->
      val task = RdTask<HoverTooltip?>()

      val editor = BackendEditorHost.getInstance(host.session.appSession).tryGetOwnRemoteEditor(request.editorId) ?: return@set RdTask.fromResult(null)
      val file = PsiDocumentManager.getInstance(host.project).getPsiFile(editor.document) ?: return@set RdTask.fromResult(null)

      ReadAction.nonBlocking<HoverTooltip?> {
        val start = System.currentTimeMillis()
        // Unlike the session handler, this one passes the resolved PSI file into the host
        // computation along with the editor and offset.
        val value = host.getHoverTooltip(editor, file, request.offset)
        val end = System.currentTimeMillis()
        logger.debug(decryptString(1613275100, 1613281132, -1613270118) + (end - start))
        value
      }
        .withDocumentsCommitted(host.project)
        .expireWith(lifetime.createNestedDisposable())
        .expireWhen {
          // Checked while the action runs, so a file deleted or reparsed away mid-computation
          // stops the work instead of producing a tooltip.
          !file.isValid
        }
        .inSmartMode(host.project)
        .finishOnUiThread(ModalityState.defaultModalityState()) {
          task.set(it)
        }
        .submit(AppExecutorUtil.getAppExecutorService())
      task
    }
  }
}

// Mask applied per character (xor 30) when unpacking the string table.
private val unpackMask = intArrayOf(25, 112, 1, 77, 51, 28, 20)

// Base key chosen by the low byte of a string's first character.
private val stringKeyTable = intArrayOf(
  75, 169, 85, 211, 181, 60, 124, 235, 176, 66, 72, 31, 129, 110, 26, 229,
  174, 128, 130, 142, 207, 46, 117, 224, 111, 24, 252, 210, 140, 216, 218, 41,
  219, 58, 198, 113, 192, 196, 138, 178, 32, 220, 63, 52, 250, 17, 2, 206,
  136, 239, 107, 135, 42, 177, 243, 156, 145, 5, 232, 8, 96, 131, 51, 233,
  228, 71, 89, 56, 38, 92, 144, 154, 122, 197, 27, 80, 91, 7, 139, 217,
  166, 21, 194, 73, 9, 226, 134, 167, 87, 213, 123, 172, 168, 244, 253, 3,
  125, 59, 255, 221, 112, 28, 187, 184, 193, 109, 105, 67, 118, 94, 12, 81,
  65, 15, 20, 69, 157, 188, 186, 102, 36, 106, 171, 64, 44, 242, 214, 240,
  50, 4, 225, 103, 150, 202, 163, 77, 29, 241, 30, 179, 35, 93, 16, 164,
  189, 55, 11, 88, 133, 100, 86, 158, 23, 19, 159, 143, 97, 170, 61, 230,
  147, 180, 182, 34, 238, 208, 245, 209, 249, 148, 25, 115, 79, 201, 62, 152,
  108, 212, 151, 146, 82, 155, 0, 68, 13, 54, 199, 205, 246, 18, 161, 45,
  84, 40, 126, 49, 90, 254, 195, 22, 149, 237, 204, 175, 43, 83, 14, 127,
  78, 215, 203, 74, 165, 76, 114, 95, 236, 119, 121, 247, 70, 1, 223, 153,
  48, 99, 185, 33, 173, 6, 120, 160, 137, 53, 57, 234, 200, 98, 190, 116,
  248, 39, 191, 101, 251, 47, 183, 227, 37, 162, 141, 104, 10, 132, 222, 231
)

/**
 * Filled once when this file's top-level properties initialize; decryptString reads it by slot.
 */
private val encryptedStrings: Array<String?> = unpackStrings("")
/**
 * Per-slot cache of decoded results, sized like the unpacked table so both share slot numbers.
 */
private val decryptedStrings = arrayOfNulls<String>(3)

// The packed form holds chunks, each preceded by its length; the first chunk is 47 characters long.
private fun unpackStrings(packed: String): Array<String?> {
  // Holds at most three strings; any slot not reached by the loop stays null.
  val result = arrayOfNulls<String>(3)
  var count = 0
  var chunkLength = '/'.code
  var position = -1
  while (true) {
    // Starting at -1 makes the first chunk begin at index 0, while later increments step past the
    // length character read at the end of the previous pass.
    position++
    val chars = packed.substring(position, position + chunkLength).toCharArray()
    for (index in chars.indices) {
      // The mask index restarts at 0 for every chunk, so each chunk is unpacked independently of
      // the ones before it.
      chars[index] = (chars[index].code xor (30 xor unpackMask[index % 7])).toChar()
    }
    result[count++] = String(chars).intern()
    position += chunkLength
    // Stopping here means the final chunk is not followed by a length character.
    if (position >= packed.length) break
    chunkLength = packed[position].code
  }
  return result
}

/**
 * Derives the slot from the low 16 bits of three mixed arguments. A cached slot returns
 * immediately; otherwise the chunk is decoded with two rolling byte keys, one for even positions
 * and one for odd positions.
 */
private fun decryptString(index: Int, key: Int, seed: Int): String {
  val slot = (index xor seed xor 0xffffec44.toInt()) and 0xffff
  decryptedStrings[slot]?.let { return it }
  val chars = encryptedStrings[slot]!!.toCharArray()
  // The base key depends on the first stored character, so each string gets its own offset into
  // the table.
  val base = stringKeyTable[chars[0].code and 0xff]
  val mixed = key xor seed
  // The low byte of key xor seed, minus the base and wrapped into 0..255, seeds the even-position
  // key; the next byte seeds the odd key the same way.
  var evenKey = (mixed and 0xff) - base
  if (evenKey < 0) evenKey += 256
  var oddKey = ((mixed and 0xffff) ushr 8) - base
  if (oddKey < 0) oddKey += 256
  for (i in chars.indices) {
    if (i % 2 == 0) {
      chars[i] = (chars[i].code xor evenKey).toChar()
      // The key is rotated right by three bits within a byte and then mixed with the just-decoded
      // character, so each output character depends on all earlier ones at the same parity.
      evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
    } else {
      chars[i] = (chars[i].code xor oddKey).toChar()
      oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
    }
  }
  val result = String(chars).intern()
  // Caching means the decoding loop runs at most once per slot.
  decryptedStrings[slot] = result
  return result
}
