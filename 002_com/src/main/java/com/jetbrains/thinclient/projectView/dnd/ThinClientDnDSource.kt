/*
 * Provides the thin-client project view's drag source and the text shown while dragging. A drag
 * starts from the selected project view nodes and carries their names and ids in a
 * ThinClientDndAttachedObject. If no target accepts that drag and it is released outside the IDE
 * window, the backend is asked to copy those items into the client file system. Drags of local
 * files are labelled with bundle messages whose keys come from decryptString. The companion builds
 * a table of encoded entries once and decodes each entry on first use.
 */
package com.jetbrains.thinclient.projectView.dnd

import com.intellij.ide.dnd.DnDAction
import com.intellij.ide.dnd.DnDDragStartBean
import com.intellij.ide.dnd.DnDEvent
import com.intellij.openapi.application.EDT
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndAction
import com.jetbrains.codeWithMe.model.DndFileFromBackendToClientFs
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rdclient.projectView.DnDClientSource
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPane
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import java.awt.Point
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.UnsupportedFlavorException
import java.awt.dnd.DragSourceDropEvent
import java.io.File
import java.io.IOException
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Takes the selection, the tree and the binding lifetime from the same pane, so drags always
 * reflect that pane's current selection.
 */
class ThinClientDnDSource(private val pane: ThinClientProjectViewPane) : DnDClientSource(pane) {
    override fun canStartDragging(action: DnDAction?, dragOrigin: Point): Boolean {
        // This is true for any selected object, even one that is not a ThinClientProjectViewNode,
        // so startDragging can still return null and cancel the drag.
        return pane.selectedUserObjects.any()
    }

    /**
     * Keeps only ThinClientProjectViewNode entries and drops null ids; with nodes A (id 1), B (no
     * id) and C (id 3) the bean carries A's name and ids [1, 3].
     */
    override fun startDragging(action: DnDAction?, dragOrigin: Point): DnDDragStartBean? {
        val selectedUserObjects = pane.selectedUserObjects
        val nodes = mutableListOf<ThinClientProjectViewNode>()
        for (udo in selectedUserObjects) {
            if (udo is ThinClientProjectViewNode) nodes.add(udo)
        }
        if (nodes.isEmpty()) return null

        // The label is always the first node's name, even when that node's id is null and it is
        // not part of the drag.
        val v = nodes.first().name
        val filesToDrag = nodes.mapNotNull { it.id }
        // If every selected node lacks an id there is nothing to transfer, so no drag starts.
        if (filesToDrag.isEmpty()) return null

        return DnDDragStartBean(ThinClientDndAttachedObject.ProjectViewItems(v, filesToDrag))
    }

    /**
     * Project view items reuse the name stored at drag start, local files get a label built from
     * the transferable, and any other attached object has no name.
     */
    override fun getName(bean: DnDDragStartBean): String? {
        val attachedObject = bean.attachedObject
        return when (attachedObject) {
            is ThinClientDndAttachedObject.ProjectViewItems -> {
                attachedObject.name
            }
            is ThinClientDndAttachedObject.LocalFiles -> {
                getCopiedFileName(attachedObject)
            }
            else -> null
        }
    }

    override fun dragDropEnd(dragEvent: DnDEvent?, dropEvent: DragSourceDropEvent?) {
        dragEvent ?: return
        dropEvent ?: return

        // An accepted drop was handled by its target; only unaccepted drags of project view items
        // continue to the export below.
        if (dropEvent.dropSuccess) return

        val attached = dragEvent.attachedObject
        if (attached !is ThinClientDndAttachedObject.ProjectViewItems) return

        // Runs on the EDT because the Swing tree and root pane are read there, and in the binding
        // lifetime's scope so the work stops when that lifetime ends.
        pane.binding.lifetime.coroutineScope.launch(Dispatchers.EDT) {
            val pt = dropEvent.location ?: return@launch
            val rootPane = SwingUtilities.getRootPane(pane.tree) ?: return@launch
            // The drop location is in screen coordinates; after converting it in place, a point
            // inside the root pane means the drag ended over the IDE window and nothing is
            // exported.
            SwingUtilities.convertPointFromScreen(pt, rootPane)
            if (rootPane.contains(pt)) return@launch

            val action = createProjectViewToClientFsDndRequest(attached) ?: return@launch

            // Sending the request to the backend moves off the EDT to the default dispatcher.
            withContext(Dispatchers.Default) {
                scheduleRunDndActionOnBackend(action, pane)
            }
        }
    }

    private fun createProjectViewToClientFsDndRequest(source: ThinClientDndAttachedObject.ProjectViewItems): AbstractRdProjectViewDndAction {
        // Every item is copied with no ordering, using the ids captured when the drag started.
        return DndFileFromBackendToClientFs(source.ids, RdDndActionType.Copy, RdDndOrderType.None)
    }

    private fun getCopiedFileName(data: ThinClientDndAttachedObject.LocalFiles): String? {
        // The same salt is passed to both lookups and feeds both the slot choice and the decoding
        // keys.
        val salt = -1523506595
        val copiedFiles = data.filesTransferable
        // A null transferable, a missing file-list flavor, either exception, or data that is not a
        // List all yield null and lead to the fallback message.
        val fileList = if (copiedFiles != null && copiedFiles.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            try {
                copiedFiles.getTransferData(DataFlavor.javaFileListFlavor) as? List<*>
            }
            catch (_: UnsupportedFlavorException) {
                null
            }
            catch (_: IOException) {
                null
            }
        }
        else {
            null
        }

        // When no files can be read, the message takes no arguments.
        if (fileList?.isNotEmpty() != true) return PlatformFrontendSplitBundle.message(decryptString(-1523498305, -1523504094, salt))

        // The file-list flavor carries java.io.File elements, so only the first one is used to
        // name the drag.
        val file = fileList.first() as File
        // This counts the files after the first, so one file gives 0 and three files give 2
        // alongside the first file's name.
        val filesCount = fileList.size - 1
        return PlatformFrontendSplitBundle.message(decryptString(-1523498320, -1523501303, salt), file.name, filesCount)
    }

    /**
     * Both arrays are indexed by the same slot: one holds encoded entries, the other caches
     * decoded results.
     */
    companion object {
        private val encryptedStrings: Array<String?>
        private val decryptedStrings: Array<String?>

        init {
            // Splits the encoded blocks into length-prefixed entries and unmasks each one
            val strings = arrayOfNulls<String>(10)
            var count = 0
            var data = ""
            var seed = 17
            var segmentLength = 4
            var position = 0
            var lastBlock = false
            while (true) {
                val chars = data.substring(position, position + segmentLength).toCharArray()
                for (j in chars.indices) {
                    // The mask repeats every seven characters and is combined with the block's
                    // seed before the XOR.
                    val mask = when (j % 7) {
                        0 -> 70
                        1 -> 98
                        2 -> 42
                        3 -> 98
                        4 -> 9
                        5 -> 43
                        else -> 57
                    }
                    chars[j] = (chars[j].code xor (seed xor mask)).toChar()
                }
                strings[count++] = String(chars).intern()
                position += segmentLength
                if (position < data.length) {
                    // The character after each segment is read as the next segment's length, not
                    // as content, so the position skips past it.
                    segmentLength = data[position].code
                    position++
                    continue
                }
                // After the second block is used up, the loop ends.
                if (lastBlock) break
                // the remaining entries come from a second block with its own seed
                lastBlock = true
                data = ""
                seed = 119
                segmentLength = 41
                position = 0
            }
            encryptedStrings = strings
            // The cache starts all null and is filled one entry at a time by decryptString.
            decryptedStrings = arrayOfNulls(10)
        }

        // Decodes the table entry selected by index and salt, caching the result
        private fun decryptString(index: Int, seed: Int, salt: Int): String {
            // The result is limited to 16 bits, and callers must pass index and salt values that
            // land on a slot from 0 to 9.
            val slot = (index xor salt xor 0x60e5) and 0xffff
            // Each slot is decoded only once; later calls return the cached string.
            if (decryptedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                // The low byte of the first character selects an offset from this fixed table.
                val offset = when (chars[0].code and 0xff) {
                    0 -> 22; 1 -> 68; 2 -> 207; 3 -> 4; 4 -> 162; 5 -> 206; 6 -> 88; 7 -> 183
                    8 -> 213; 9 -> 149; 10 -> 166; 11 -> 13; 12 -> 54; 13 -> 124; 14 -> 180; 15 -> 15
                    16 -> 61; 17 -> 8; 18 -> 119; 19 -> 46; 20 -> 45; 21 -> 190; 22 -> 138; 23 -> 232
                    24 -> 77; 25 -> 233; 26 -> 25; 27 -> 230; 28 -> 145; 29 -> 50; 30 -> 52; 31 -> 160
                    32 -> 248; 33 -> 240; 34 -> 67; 35 -> 57; 36 -> 59; 37 -> 159; 38 -> 243; 39 -> 62
                    40 -> 132; 41 -> 120; 42 -> 137; 43 -> 38; 44 -> 122; 45 -> 69; 46 -> 24; 47 -> 94
                    48 -> 212; 49 -> 175; 50 -> 49; 51 -> 18; 52 -> 78; 53 -> 131; 54 -> 197; 55 -> 72
                    56 -> 152; 57 -> 39; 58 -> 104; 59 -> 141; 60 -> 211; 61 -> 130; 62 -> 75; 63 -> 249
                    64 -> 116; 65 -> 146; 66 -> 31; 67 -> 32; 68 -> 252; 69 -> 33; 70 -> 128; 71 -> 40
                    72 -> 79; 73 -> 196; 74 -> 172; 75 -> 1; 76 -> 227; 77 -> 189; 78 -> 187; 79 -> 44
                    80 -> 235; 81 -> 246; 82 -> 0; 83 -> 23; 84 -> 133; 85 -> 101; 86 -> 90; 87 -> 9
                    88 -> 84; 89 -> 215; 90 -> 182; 91 -> 118; 92 -> 89; 93 -> 96; 94 -> 158; 95 -> 129
                    96 -> 253; 97 -> 254; 98 -> 255; 99 -> 121; 100 -> 42; 101 -> 199; 102 -> 236; 103 -> 10
                    104 -> 224; 105 -> 92; 106 -> 170; 107 -> 47; 108 -> 155; 109 -> 239; 110 -> 65; 111 -> 156
                    112 -> 105; 113 -> 218; 114 -> 208; 115 -> 192; 116 -> 217; 117 -> 151; 118 -> 198; 119 -> 6
                    120 -> 203; 121 -> 95; 122 -> 71; 123 -> 210; 124 -> 147; 125 -> 108; 126 -> 209; 127 -> 144
                    128 -> 17; 129 -> 167; 130 -> 231; 131 -> 163; 132 -> 174; 133 -> 27; 134 -> 41; 135 -> 242
                    136 -> 20; 137 -> 140; 138 -> 161; 139 -> 142; 140 -> 185; 141 -> 117; 142 -> 251; 143 -> 225
                    144 -> 186; 145 -> 83; 146 -> 191; 147 -> 216; 148 -> 26; 149 -> 98; 150 -> 221; 151 -> 136
                    152 -> 107; 153 -> 63; 154 -> 171; 155 -> 244; 156 -> 3; 157 -> 28; 158 -> 228; 159 -> 100
                    160 -> 127; 161 -> 245; 162 -> 177; 163 -> 16; 164 -> 97; 165 -> 204; 166 -> 7; 167 -> 178
                    168 -> 93; 169 -> 164; 170 -> 64; 171 -> 60; 172 -> 154; 173 -> 135; 174 -> 30; 175 -> 109
                    176 -> 200; 177 -> 86; 178 -> 5; 179 -> 110; 180 -> 241; 181 -> 188; 182 -> 12; 183 -> 139
                    184 -> 85; 185 -> 87; 186 -> 193; 187 -> 80; 188 -> 222; 189 -> 179; 190 -> 106; 191 -> 173
                    192 -> 74; 193 -> 82; 194 -> 102; 195 -> 148; 196 -> 250; 197 -> 226; 198 -> 220; 199 -> 70
                    200 -> 219; 201 -> 176; 202 -> 238; 203 -> 19; 204 -> 103; 205 -> 126; 206 -> 35; 207 -> 168
                    208 -> 134; 209 -> 247; 210 -> 114; 211 -> 99; 212 -> 113; 213 -> 234; 214 -> 56; 215 -> 194
                    216 -> 29; 217 -> 237; 218 -> 36; 219 -> 229; 220 -> 53; 221 -> 115; 222 -> 21; 223 -> 2
                    224 -> 14; 225 -> 143; 226 -> 51; 227 -> 55; 228 -> 73; 229 -> 201; 230 -> 76; 231 -> 58
                    232 -> 112; 233 -> 37; 234 -> 181; 235 -> 81; 236 -> 111; 237 -> 184; 238 -> 91; 239 -> 205
                    240 -> 169; 241 -> 48; 242 -> 195; 243 -> 66; 244 -> 11; 245 -> 150; 246 -> 123; 247 -> 34
                    248 -> 202; 249 -> 165; 250 -> 214; 251 -> 223; 252 -> 125; 253 -> 153; 254 -> 43
                    else -> 157
                }
                // The even key uses the low byte of seed xor salt and the odd key uses the next
                // byte, each reduced by the offset and wrapped into 0..255; a byte of 10 with
                // offset 22 gives 10 - 22 + 256 = 244.
                val mixed = seed xor salt
                var evenKey = (mixed and 0xff) - offset
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - offset
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions use separate keys, and each key changes after every
                // character, so a character's result depends on the earlier characters of the same
                // parity.
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor evenKey).toChar()
                        // This is an 8-bit rotate right by 3 followed by an XOR with the decoded
                        // character; a key of 1 rotates to 32 before that XOR.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
                    }
                }
                // The decoded string is interned before caching, so repeated lookups return the
                // same instance.
                decryptedStrings[slot] = String(chars).intern()
            }
            return decryptedStrings[slot]!!
        }
    }
}
