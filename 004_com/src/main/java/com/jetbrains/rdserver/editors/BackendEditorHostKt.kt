/*
 * Builds, for one client session, a patch holding the current text and caret state of the
 * requested editors, then schedules markup recovery for the same documents and editors on the UI
 * thread. getEditorStates opens an accumulating session on the session's patch engine. It asks
 * each document synchronizer to send its initial text change and each editor synchronizer to send
 * its initial caret state, and returns the patch built from that session. Log and error texts come
 * from decryptString, which fills a lazy cache from the table that unpackStrings produces at load
 * time.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ReflectiveCalls
import com.jetbrains.rd.ide.document.DocumentSynchronizer
import com.jetbrains.rd.ide.document.PatchEngineDocumentSynchronizer
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.requests.PatchEngine
import com.jetbrains.rdserver.daemon.BackendMarkupHost
import com.jetbrains.rdserver.document.toSynchronizerOrNull
import com.jetbrains.rdserver.requests.engine
import java.lang.reflect.InvocationTargetException

// Encrypted string constants, unpacked at class load and decrypted on first use
private val encryptedStrings: Array<String?> = unpackStrings()
/**
 * Cache of decoded texts, indexed like encryptedStrings; an entry stays null until decryptString
 * first asks for it.
 */
private val decryptedStrings = arrayOfNulls<String>(17)

private val LOG = Logger.getInstance(BackendEditorHost::class.java)

/**
 * Precondition: ids is non-empty, checked only when assertions are enabled. Returns the patch
 * built by the accumulating session; any throwable is logged as a warning and rethrown.
 */
internal suspend fun getEditorStates(session: ClientAppSession, ids: List<TextControlId>): RdPatch {
  val key = 129807658768922L
  assert(ids.isNotEmpty()) { decryptString(862178460 + 9222, 862178460 - 16192, key.toInt()) }
  LOG.warn(decryptString(862178460 + 9223, -862178460 - -12634, key.toInt()) + session.clientId +
           decryptString(862178460 + 9220, 862178460 - 5941, key.toInt()) + ids)

  val patch = try {
    val editorHost = BackendEditorHost.getInstance(session)
    val engine = session.engine

    val patchReason = decryptString(862178460 + 9221, -862178460 - 3880, key.toInt())
    engine.softAssertThereIsNoActivePatch(decryptString(862178460 + 9226, 862178460 + 12903, key.toInt()))
    // Recorded before this call opens its own session, so the cleanup below can tell whether a
    // still-open session was left by this call.
    val hadActivePatch = engine.hasActivePatch
    val currentDocumentsState = try {
      // use closes the token when the block ends, on success or on an exception, and the block's
      // last value becomes currentDocumentsState.
      engine.openAccumulatingSession(false, patchReason).use { token ->
        // The logger's class is obtained through reflective calls
        val lookup = try {
          ReflectiveCalls.resolveMethod(-2764101409387512637L, key).invoke(null, *ReflectiveCalls.invocationArguments())
        }
        catch (e: InvocationTargetException) {
          throw e.targetException
        }
        val loggerClass = try {
          ReflectiveCalls.resolveMethod(-2747272417234282025L, key).invoke(lookup, *ReflectiveCalls.invocationArguments()) as Class<*>
        }
        catch (e: InvocationTargetException) {
          throw e.targetException
        }
        val logger = Logger.getInstance(loggerClass)
        // Failures while sending initial state are logged instead of thrown, so a patch is still
        // built from the changes accumulated before the failure.
        runCatching {
          with(token.session.changeScope) {
            for (textControlId in ids) {
              val documentId = textControlId.documentId
              // An id with no document synchronizer is skipped, including its caret state; an id
              // whose editor has no synchronizer skips only the caret step.
              val synchronizer = documentId.toSynchronizerOrNull(session) ?: continue
              (synchronizer as? PatchEngineDocumentSynchronizer)?.sendInitialTextChange()

              val backendEditorSynchronizer = editorHost.tryGetSynchronizer(textControlId) ?: continue
              backendEditorSynchronizer.sendInitialCaretState()
            }
          }
        }.getOrLogException(logger)
        token.session.buildPatchAndClear()
      }
    }
    catch (e: Throwable) {
      // A patch session left open by this call is reported and closed
      if (!hadActivePatch && engine.hasActivePatch) {
        logger<PatchEngine>().error(decryptString(862178460 + 9231, 862178460 + 8475, key.toInt()))
        while (engine.hasActivePatch) {
          engine.closeCurrentSession(decryptString(862178460 + 9228, -862178460 - -19449, key.toInt()) + patchReason)
        }
      }
      throw e
    }
    // Same check on the success path: if a session is still open after use returned, it is
    // reported and closed repeatedly until none remain, each close tagged with patchReason.
    if (!hadActivePatch && engine.hasActivePatch) {
      logger<PatchEngine>().error(decryptString(862178460 + 9225, 862178460 - 4871, key.toInt()))
      while (engine.hasActivePatch) {
        engine.closeCurrentSession(decryptString(862178460 + 9230, 862178460 - 15680, key.toInt()) + patchReason)
      }
    }

    // Runs after the patch has been returned, and does nothing if the session was disposed in the
    // meantime; the sets collapse documents and editors shared by several ids.
    application.invokeLater {
      if (session.isDisposed) return@invokeLater

      val editorsToUpdate = hashSetOf<Document>()
      val editorToUpdate = hashSetOf<Editor>()

      for (textControlId in ids){
        val documentId = textControlId.documentId
        val synchronizer: DocumentSynchronizer = documentId.toSynchronizerOrNull(session) ?: continue
        editorsToUpdate.add(synchronizer.document)

        // The document was already added above, so it still gets markup recovery when no editor
        // synchronizer exists.
        editorToUpdate.add(editorHost.tryGetSynchronizer(textControlId)?.editor ?: continue)
      }

      val backendMarkupHost = BackendMarkupHost.getInstance(session)
      for (doc in editorsToUpdate) {
        // Document-level contributors are recovered once per project session, before the
        // editor-level contributors.
        for (projectSession in session.projectSessions) {
          backendMarkupHost.getContributor(doc, projectSession.project)?.recoverMarkupState()
        }
      }

      for (editor in editorToUpdate) {
        val contributor = backendMarkupHost.getContributor(editor) ?: continue
        contributor.recoverMarkupState()
      }
    }

    currentDocumentsState
  }
  catch (e: Throwable) {
    // Logged and rethrown, so the final log below runs only when the patch was built.
    LOG.warn(decryptString(862178460 + 9234, -862178460 - -16307, key.toInt()))
    throw e
  }
  LOG.warn(decryptString(862178460 + 9229, -862178460 - 9527, key.toInt()))
  return patch
}

// Splits the packed blobs into length-prefixed chunks and removes the per-blob XOR layer
private fun unpackStrings(): Array<String?> {
  // Each chunk character is XORed with the blob key combined with chunkMasks[i % 7]; for the
  // second blob at i = 0 that is 46 xor 39 = 9. After a chunk, the character at position holds the
  // next chunk's length, and the increment at the top of the loop steps past it. count runs on
  // across blobs, so the strings share one array.
  val strings = arrayOfNulls<String>(17)
  var count = 0
  val packedBlobs = arrayOf("", "")
  val firstChunkLengths = intArrayOf(27, 13)
  val blobKeys = intArrayOf(3, 46)
  val chunkMasks = intArrayOf(39, 53, 125, 76, 120, 43, 81)
  for (blobIndex in packedBlobs.indices) {
    val blob = packedBlobs[blobIndex]
    var chunkLength = firstChunkLengths[blobIndex]
    var position = -1
    while (true) {
      position++
      val chars = blob.substring(position, position + chunkLength).toCharArray()
      for (i in chars.indices) {
        chars[i] = (chars[i].code xor (blobKeys[blobIndex] xor chunkMasks[i % 7])).toChar()
      }
      strings[count++] = String(chars).intern()
      position += chunkLength
      if (position >= blob.length) break
      chunkLength = blob[position].code
    }
  }
  return strings
}

private val BYTE_PERMUTATION = intArrayOf(
  167, 18, 113, 132, 131, 152, 46, 68, 112, 178, 7, 235, 81, 5, 116, 52,
  40, 225, 42, 254, 151, 50, 24, 234, 186, 160, 96, 210, 231, 252, 67, 185,
  200, 226, 66, 175, 123, 34, 118, 228, 35, 90, 31, 205, 56, 87, 222, 111,
  126, 239, 163, 22, 82, 10, 213, 173, 216, 211, 165, 93, 237, 189, 230, 107,
  233, 241, 62, 70, 206, 49, 158, 109, 106, 164, 142, 180, 194, 121, 64, 51,
  174, 94, 48, 12, 248, 208, 253, 91, 77, 95, 69, 6, 232, 115, 214, 198,
  17, 229, 166, 114, 119, 168, 71, 192, 19, 21, 59, 199, 117, 177, 224, 47,
  11, 169, 61, 154, 74, 203, 187, 75, 23, 33, 125, 227, 4, 133, 85, 65,
  45, 72, 172, 3, 217, 25, 246, 20, 156, 162, 78, 196, 53, 39, 120, 127,
  76, 43, 219, 181, 2, 155, 184, 15, 247, 145, 84, 138, 201, 148, 104, 36,
  139, 102, 147, 215, 92, 157, 26, 80, 188, 135, 146, 243, 9, 103, 105, 159,
  128, 32, 141, 79, 161, 55, 207, 110, 238, 171, 108, 30, 209, 136, 29, 149,
  176, 223, 143, 14, 41, 83, 57, 134, 97, 204, 98, 27, 0, 28, 124, 236,
  191, 195, 13, 245, 88, 240, 170, 218, 220, 99, 244, 58, 37, 183, 54, 73,
  8, 179, 63, 212, 242, 197, 202, 137, 193, 44, 190, 221, 251, 140, 122, 130,
  89, 182, 250, 1, 101, 153, 129, 16, 144, 86, 100, 60, 38, 255, 249, 150
)

private fun decryptString(selector: Int, seed: Int, key: Int): String {
  // key.toInt() keeps only the low 32 bits of the Long, and the result is masked to 16 bits before
  // indexing the 17-entry arrays.
  val index = (selector xor key xor 0x2ab8) and 0xffff
  if (decryptedStrings[index] == null) {
    val chars = encryptedStrings[index]!!.toCharArray()
    // The first character's low byte picks an offset from the permutation table, and that offset
    // is subtracted from both starting masks.
    val offset = BYTE_PERMUTATION[chars[0].code and 0xff]
    val mixedSeed = seed xor key
    // Low byte of the mixed seed minus offset, wrapped into 0..255; for example 10 - 30 = -20
    // becomes 236.
    var evenMask = (mixedSeed and 0xff) - offset
    if (evenMask < 0) {
      evenMask += 256
    }
    var oddMask = ((mixedSeed and 0xffff) ushr 8) - offset
    if (oddMask < 0) {
      oddMask += 256
    }
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenMask).toChar()
        // Rotates the 8-bit mask right by 3 and XORs in the just-decoded character, so each output
        // depends on earlier outputs; even and odd positions keep separate mask chains.
        evenMask = ((evenMask ushr 3 or (evenMask shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddMask).toChar()
        oddMask = ((oddMask ushr 3 or (oddMask shl 5)) xor chars[i].code) and 0xff
      }
    }
    // Interned and cached, so later calls with the same index return this instance without
    // recomputing it.
    decryptedStrings[index] = String(chars).intern()
  }
  return decryptedStrings[index]!!
}
