/*
 * Mirrors the command and undo events that UndoSpy reports for one project into patch items on the
 * patch engine of each remote client session. commandStarted opens an accumulating engine session
 * per client and pushes a start descriptor. undoableActionAdded pushes an action update naming the
 * affected files that client knows. commandFinished pushes an update and a finish descriptor and
 * then closes the session. Only the start helper opens a session; the other helpers act only on
 * clients whose engine already has one open. Descriptor texts are built from strings that the
 * companion object decodes on demand and caches per slot.
 */
package com.jetbrains.rdserver.undo

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.UndoConfirmationPolicy
import com.intellij.openapi.command.impl.UndoSpy
import com.intellij.openapi.command.impl.UndoableActionType
import com.intellij.openapi.command.undo.DocumentReference
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.command.undo.UndoableAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.actionSystem.DocCommandGroupId
import com.intellij.openapi.editor.actions.EditorActionUtil
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.util.getApplication
import com.jetbrains.rd.ide.model.RdCmdGroupId
import com.jetbrains.rd.ide.model.RdCmdItem
import com.jetbrains.rd.ide.model.RdDelGroupId
import com.jetbrains.rd.ide.model.RdDocGroupId
import com.jetbrains.rd.ide.model.RdEdtGroupId
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.RdIntGroupId
import com.jetbrains.rd.ide.model.RdPatchCmdDescriptorFinish
import com.jetbrains.rd.ide.model.RdPatchCmdDescriptorStart
import com.jetbrains.rd.ide.model.RdPatchCmdDescriptorUpdate
import com.jetbrains.rd.ide.model.RdPatchItem
import com.jetbrains.rd.ide.model.RdPatchUndoableActionUpdate
import com.jetbrains.rd.ide.model.RdStringGroupId
import com.jetbrains.rd.ide.model.RdTrnspGroupId
import com.jetbrains.rd.ide.model.RdUndoGroupId
import com.jetbrains.rd.ide.requests.RdPatchEngine
import com.jetbrains.rd.platform.getOrCreateRdProjectId
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.daemon.BackendMarkupSuppressors
import com.jetbrains.rdserver.editors.getTextControlId
import com.jetbrains.rdserver.requests.BackendPatchEngineHost
import com.jetbrains.rdserver.requests.engine
import com.jetbrains.rdserver.vfs.bind
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus

/**
 * Bound to one project: every callback first compares the reported project with it and returns on
 * a mismatch, including a null project.
 */
@ApiStatus.Experimental
class BackendUndoSpy(private val project: Project) : UndoSpy {

    /**
     * For each remote session, opens a new accumulating session and pushes a start descriptor into
     * it.
     */
    override fun commandStarted(project: Project?, undoConfirmationPolicy: UndoConfirmationPolicy) {
        if (this.project != project)
            return
        // While a backend-first undo or redo is in progress, nothing is mirrored; this check can
        // be true only when isBackendFirstUndoSupported is.
        if (isUndoRedoBackendFirstInProgress())
            return

        // A command without a name contributes an empty string instead of null.
        val commandName = CommandProcessor.getInstance().currentCommandName ?: ""
        val description = decryptString(855144097, -855139039, 65647720000243L.toInt()) + commandName
        withStartSession(description) { session ->
            val id = if (CommandProcessor.getInstance().isUndoTransparentActionInProgress)
                RdTrnspGroupId()
            else
                null

            val start = RdPatchCmdDescriptorStart(
                decryptString(-314216426, 314224243, 38298537618508L.toInt()) + commandName,
                id,
                getOrCreateRdProjectId(project),
            )
            pushChange(session, RdCmdItem(start))
        }
    }

    override fun undoableActionAdded(project: Project?, action: UndoableAction, type: UndoableActionType) {
        if (this.project != project)
            return
        if (isUndoRedoBackendFirstInProgress())
            return
        // Runs only for sessions whose engine already has a current session, such as the one
        // commandStarted opened.
        withSession { session ->
            val actionFileIds = action.affectedDocuments?.mapNotNull { docRef ->
                session.getFileId(docRef)
            }?.toList()
            // A null affectedDocuments passes through as null. A non-null list in which no
            // document maps to a file id drops the action for that client. For example, two
            // affected documents, neither bound to the session, give an empty list and nothing is
            // pushed; one bound document gives a one-element list.
            if (actionFileIds != null && actionFileIds.isEmpty())
                return@withSession

            // The update carries the action type's string form, this client's file ids and the
            // global flag.
            val update = RdPatchUndoableActionUpdate(
                type.toString(),
                actionFileIds,
                action.isGlobal,
                getOrCreateRdProjectId(project)
            )
            pushChange(session, RdCmdItem(update))
        }
    }

    override fun commandFinished(
        project: Project?,
        commandName: String?,
        commandGroupId: Any?,
        isTransparent: Boolean,
    ) {
        if (this.project != project)
            return
        if (isUndoRedoBackendFirstInProgress())
            return

        // The close label uses the name still current in CommandProcessor, while the update text
        // uses the commandName argument; Kotlin appends a null name as the text null.
        val backendCmdName = CommandProcessor.getInstance().currentCommandName
        // Per client with an open session, pushes the update and the finish item and then closes
        // that session.
        withCloseSession(decryptString(2077128353, -2077110459, 121554087308020L.toInt()) + backendCmdName) { session ->
            val update = RdPatchCmdDescriptorUpdate(
                decryptString(-2032900023, -2032896817, 130968470680597L.toInt()) + commandName,
                session.getGroupId(commandGroupId, isTransparent),
                getOrCreateRdProjectId(project),
            )
            pushChange(session, RdCmdItem(update))

            // The finish descriptor follows the update, and withCloseSession closes the engine
            // session only after this block returns.
            val finish = RdPatchCmdDescriptorFinish(getOrCreateRdProjectId(project))
            pushChange(session, RdCmdItem(finish))
        }
    }

    /**
     * Sends an undo or redo as its own start-finish pair in a fresh session that is closed right
     * after.
     */
    override fun undoRedoPerformed(project: Project?, editor: FileEditor?, isUndo: Boolean) {
        if (this.project != project)
            return
        // While isBackendFirstUndoSupported returns false, this exits before anything is sent.
        if (!isBackendFirstUndoSupported())
            return
        // An undo or redo that is driven by a frontend request is not sent again.
        if (undoManager().isFrontendRequestProcessing())
            return

        // A null editor leaves the control id null and continues; an editor that is not a
        // TextEditor, or that has no text control id, stops here.
        val undoControlId = (editor as? TextEditor)?.editor?.getTextControlId()
        if (editor != null && undoControlId == null)
            return
        val projectId = getOrCreateRdProjectId(project)
        // Both start and finish are pushed while opening, with an empty descriptor name; the
        // direction travels in RdUndoGroupId.
        withStartSession(decryptString(2013225619, -2013217768, 75250108792517L.toInt())) { session ->
            val start = RdPatchCmdDescriptorStart("", RdUndoGroupId(undoControlId, isUndo), projectId)
            pushChange(session, RdCmdItem(start))
            pushChange(session, RdCmdItem(RdPatchCmdDescriptorFinish(projectId)))
        }
        // Closes the session just opened; the block is empty because nothing more has to be
        // pushed.
        withCloseSession(decryptString(2013225618, -2013203341, 75250108792517L.toInt())) { }
    }

    override fun commandMergerFlushed(project: Project?) {
    }

    /**
     * Looks the id up through BackendUndoManager; undoableActionAdded drops null results with
     * mapNotNull.
     */
    private fun ClientAppSession.getFileId(docRef: DocumentReference): RdFileId? =
        undoManager().getFileId(this, docRef)

    /**
     * Maps a platform command group id to its protocol form, and transparency wins over any group
     * object. For example, a String "x" becomes RdStringGroupId("x") and an Int 5 becomes
     * RdIntGroupId(5). A DocCommandGroupId or an unrecognised type becomes null.
     */
    private fun ClientAppSession.getGroupId(commandGroupId: Any?, isTransparent: Boolean): RdCmdGroupId? {
        if (isTransparent)
            return RdTrnspGroupId()
        return when {
            // The edit and delete groups are matched by identity before the type branches, so
            // these shared objects get their own ids whatever their runtime type.
            commandGroupId === EditorActionUtil.EDIT_COMMAND_GROUP -> RdEdtGroupId()
            commandGroupId === EditorActionUtil.DELETE_COMMAND_GROUP -> RdDelGroupId()

            commandGroupId is DocCommandGroupId -> null
            commandGroupId is String -> RdStringGroupId(commandGroupId)
            commandGroupId is Int -> RdIntGroupId(commandGroupId)
            // A Document group resolves to its file's id for this client, or to null.
            commandGroupId is Document -> getDocumentGroupId(commandGroupId)
            else -> null
        }
    }

    /**
     * Returns null when the document has no backing file or the file has no id bound in this
     * client session.
     */
    private fun ClientAppSession.getDocumentGroupId(document: Document): RdDocGroupId? {
        val file = FileDocumentManager.getInstance().getFile(document) ?: return null
        val fileId = file.bind(this) ?: return null
        return RdDocGroupId(fileId)
    }

    /**
     * For every remote session, runs block inside a coroutine on the EDT that carries the client
     * id. The coroutine keeps global markup suppressed until the accumulating session completes.
     */
    private fun withStartSession(name: String, block: (ClientAppSession) -> Unit) =
        withSession(true) { session ->
            val transactionDesc = decryptString(-1998925571, 1998926438, 11370777365667L.toInt()) + name +
                decryptString(-1998925572, 1998927879, 11370777365667L.toInt()) + session.clientId
            // UNDISPATCHED starts the body at once in the calling thread and runs it until it
            // first suspends, instead of queueing it on the EDT.
            BackendPatchEngineHost.getInstance(session).scope.launch(
                context = Dispatchers.EDT + ClientId.coroutineContext(),
                start = CoroutineStart.UNDISPATCHED
            ) {
                // The session is opened before block runs, so pushChange calls inside block land
                // in this session's change scope.
                val transaction = session.engine.openAccumulatingSession(true, transactionDesc, session)
                block(session)
                // This lifetime bounds the global markup suppression for this transaction.
                val global = LifetimeDefinition()
                try {
                    BackendMarkupSuppressors.getInstance(session).getGlobalSuppressor()
                        .suppress(global.lifetime, transactionDesc)
                    // Suspends until the transaction completes; the finally block then ends the
                    // suppression, also on cancellation or failure.
                    transaction.session.awaitCompleted()
                } finally {
                    global.terminate()
                }
            }
        }

    /**
     * Runs block and then closes the engine's current session, only for clients whose engine has
     * one open. The close label joins decoded text with name and the client id.
     */
    private fun withCloseSession(name: String, block: (ClientAppSession) -> Unit) =
        withSession { session ->
            block(session)
            val engine = session.engine
            engine.closeCurrentSession(
                decryptString(1490899058, -1490907928, 92516399631410L.toInt()) + name +
                    decryptString(1490899059, 1490903142, 92516399631410L.toInt()) + session.clientId
            )
        }

    /**
     * Visits every remote client session of the application. A start call runs block for all of
     * them; any other call skips a session whose engine, taken as an RdPatchEngine, has no current
     * session.
     */
    private fun withSession(
        isStart: Boolean = false,
        block: (ClientAppSession) -> Unit
    ) {
        ClientSessionsUtil.forEachSession(getApplication(), ClientKind.REMOTE) { session ->
            if (isStart)
                block(session)
            else {
                if ((session.engine as RdPatchEngine).getCurrentSession() != null)
                    block(session)
            }
        }
    }

    /**
     * Appends to the engine's current change scope, so it depends on an engine session being open.
     */
    private fun pushChange(session: ClientAppSession, step: RdPatchItem) {
        session.engine.getCurrentChangeScope().pushChange(step)
    }

    /**
     * Gates both undoRedoPerformed and isUndoRedoBackendFirstInProgress: returning false makes the
     * first exit early and the second report false.
     */
    private fun isBackendFirstUndoSupported(): Boolean {
        return false
    }

    /**
     * Expects the project's UndoManager to be a BackendUndoManager; the cast throws
     * ClassCastException otherwise.
     */
    private fun undoManager() = UndoManager.getInstance(project) as BackendUndoManager

    /**
     * True only when backend-first undo is enabled and the undo manager is in an undo or a redo.
     */
    private fun isUndoRedoBackendFirstInProgress(): Boolean {
        if (!isBackendFirstUndoSupported())
            return false
        return undoManager().isUndoInProgress() || undoManager().isRedoInProgress()
    }

    companion object {
        // Packed encrypted string table; entries are decrypted on first use and cached.
        private val encryptedStrings: Array<String?>
        /**
         * Per-slot cache of decoded strings, filled lazily by decryptString and indexed like
         * encryptedStrings.
         */
        private val decryptedStrings: Array<String?>
        private val BACKEND_COMMAND_PREFIX: String

        /**
         * Builds the twenty-slot table from two packed blobs, with the second blob's entries
         * appended after the first's, then decodes one prefix eagerly.
         */
        init {
            val strings = arrayOfNulls<String>(20)
            // The returned count is the first free slot, which becomes the start index for the
            // second call.
            val count = unpackStrings("", 7, 73, strings, 0)
            unpackStrings("", 80, 3, strings, count)
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(20)
            BACKEND_COMMAND_PREFIX = decryptString(-196118000, 196147482, 2834874558035L.toInt())
        }

        // Splits a packed blob into length-prefixed chunks, unmasks each chunk and stores it from `start` on.
        private fun unpackStrings(packed: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
            var count = start
            var offset = 0
            var length = firstLength
            // Each pass decodes one chunk. The first chunk has length firstLength; each later
            // chunk's length is the code of the character just before it, which is then skipped.
            while (true) {
                val chars = packed.substring(offset, offset + length).toCharArray()
                for (index in chars.indices) {
                    // The mask cycles with the position modulo 7 and is combined with key. For
                    // example, positions 0 and 7 both use key xor 23.
                    val mask = when (index % 7) {
                        0 -> 23
                        1 -> 43
                        2 -> 68
                        3 -> 87
                        4 -> 41
                        5 -> 93
                        else -> 49
                    }
                    chars[index] = (chars[index].code xor (key xor mask)).toChar()
                }
                // Each chunk is interned before it is stored.
                target[count++] = String(chars).intern()
                offset += length
                // The loop ends once the offset reaches the blob's end and returns the next free
                // index.
                if (offset >= packed.length)
                    return count
                length = packed[offset].code
                offset++
            }
        }

        /**
         * Returns the string in the slot derived from id and salt, decoding it on first request.
         * The low byte of seed xor salt keys even positions and the next byte keys odd positions,
         * both reduced by a shift chosen from the first character.
         */
        private fun decryptString(id: Int, seed: Int, salt: Int): String {
            // Only the low 16 bits of the combined value select the slot.
            val slot = (id xor salt xor 0xffff9c50.toInt()) and 0xffff
            // Later calls for a slot reuse the cached string.
            decryptedStrings[slot]?.let { return it }
            val chars = encryptedStrings[slot]!!.toCharArray()
            // The shift comes from the low byte of the first stored character, read before any
            // decoding.
            val shift = keyShift(chars[0].code and 0xff)
            val mixed = seed xor salt
            // The subtraction wraps into 0..255; for example, a low byte of 10 with a shift of 30
            // gives -20, which is corrected to 236.
            var evenKey = (mixed and 0xff) - shift
            if (evenKey < 0)
                evenKey += 256
            var oddKey = ((mixed and 0xffff) ushr 8) - shift
            if (oddKey < 0)
                oddKey += 256
            // Positions alternate between the two keys. After each character, its key is rotated
            // right by three bits within a byte and then xored with the decoded character, so each
            // output depends on the earlier ones of the same parity. For example, key 0x01 rotates
            // to 0x20 before that xor.
            for (index in chars.indices) {
                if (index % 2 == 0) {
                    chars[index] = (chars[index].code xor evenKey).toChar()
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
                } else {
                    chars[index] = (chars[index].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
                }
            }
            // The decoded text is interned and cached in its slot.
            val decrypted = String(chars).intern()
            decryptedStrings[slot] = decrypted
            return decrypted
        }

        /**
         * Maps the marker byte to a key shift through a fixed table. Markers 0 to 254 each have an
         * entry, and 255, the only other value the masked caller can pass, falls to the else
         * branch.
         */
        private fun keyShift(marker: Int): Int = when (marker) {
            0 -> 101
            1 -> 23
            2 -> 185
            3 -> 193
            4 -> 152
            5 -> 35
            6 -> 131
            7 -> 16
            8 -> 149
            9 -> 92
            10 -> 254
            11 -> 213
            12 -> 100
            13 -> 153
            14 -> 142
            15 -> 75
            16 -> 240
            17 -> 106
            18 -> 150
            19 -> 58
            20 -> 119
            21 -> 114
            22 -> 26
            23 -> 14
            24 -> 218
            25 -> 55
            26 -> 156
            27 -> 155
            28 -> 207
            29 -> 47
            30 -> 27
            31 -> 86
            32 -> 72
            33 -> 252
            34 -> 52
            35 -> 145
            36 -> 69
            37 -> 121
            38 -> 177
            39 -> 83
            40 -> 111
            41 -> 146
            42 -> 210
            43 -> 169
            44 -> 255
            45 -> 7
            46 -> 64
            47 -> 37
            48 -> 84
            49 -> 214
            50 -> 28
            51 -> 234
            52 -> 129
            53 -> 67
            54 -> 215
            55 -> 233
            56 -> 38
            57 -> 219
            58 -> 196
            59 -> 181
            60 -> 110
            61 -> 89
            62 -> 188
            63 -> 165
            64 -> 244
            65 -> 98
            66 -> 82
            67 -> 25
            68 -> 224
            69 -> 225
            70 -> 96
            71 -> 151
            72 -> 103
            73 -> 19
            74 -> 135
            75 -> 203
            76 -> 79
            77 -> 245
            78 -> 178
            79 -> 194
            80 -> 46
            81 -> 184
            82 -> 39
            83 -> 61
            84 -> 73
            85 -> 190
            86 -> 45
            87 -> 143
            88 -> 176
            89 -> 57
            90 -> 212
            91 -> 192
            92 -> 180
            93 -> 85
            94 -> 36
            95 -> 162
            96 -> 139
            97 -> 154
            98 -> 9
            99 -> 237
            100 -> 239
            101 -> 222
            102 -> 94
            103 -> 0
            104 -> 71
            105 -> 126
            106 -> 251
            107 -> 163
            108 -> 48
            109 -> 232
            110 -> 211
            111 -> 90
            112 -> 116
            113 -> 68
            114 -> 62
            115 -> 6
            116 -> 231
            117 -> 70
            118 -> 41
            119 -> 243
            120 -> 76
            121 -> 201
            122 -> 158
            123 -> 195
            124 -> 179
            125 -> 147
            126 -> 125
            127 -> 81
            128 -> 167
            129 -> 40
            130 -> 209
            131 -> 221
            132 -> 160
            133 -> 5
            134 -> 29
            135 -> 189
            136 -> 8
            137 -> 161
            138 -> 130
            139 -> 172
            140 -> 182
            141 -> 157
            142 -> 95
            143 -> 138
            144 -> 60
            145 -> 171
            146 -> 118
            147 -> 31
            148 -> 228
            149 -> 107
            150 -> 186
            151 -> 34
            152 -> 22
            153 -> 17
            154 -> 18
            155 -> 191
            156 -> 1
            157 -> 230
            158 -> 249
            159 -> 200
            160 -> 128
            161 -> 174
            162 -> 187
            163 -> 42
            164 -> 99
            165 -> 253
            166 -> 50
            167 -> 241
            168 -> 32
            169 -> 93
            170 -> 144
            171 -> 164
            172 -> 236
            173 -> 166
            174 -> 44
            175 -> 53
            176 -> 66
            177 -> 108
            178 -> 202
            179 -> 15
            180 -> 21
            181 -> 148
            182 -> 206
            183 -> 229
            184 -> 24
            185 -> 3
            186 -> 4
            187 -> 235
            188 -> 97
            189 -> 246
            190 -> 140
            191 -> 216
            192 -> 183
            193 -> 250
            194 -> 104
            195 -> 102
            196 -> 199
            197 -> 223
            198 -> 80
            199 -> 88
            200 -> 112
            201 -> 248
            202 -> 13
            203 -> 197
            204 -> 87
            205 -> 132
            206 -> 133
            207 -> 117
            208 -> 11
            209 -> 109
            210 -> 30
            211 -> 78
            212 -> 33
            213 -> 159
            214 -> 77
            215 -> 208
            216 -> 217
            217 -> 227
            218 -> 137
            219 -> 173
            220 -> 56
            221 -> 127
            222 -> 205
            223 -> 115
            224 -> 2
            225 -> 247
            226 -> 49
            227 -> 123
            228 -> 226
            229 -> 105
            230 -> 134
            231 -> 65
            232 -> 122
            233 -> 10
            234 -> 220
            235 -> 238
            236 -> 51
            237 -> 74
            238 -> 43
            239 -> 54
            240 -> 136
            241 -> 242
            242 -> 204
            243 -> 168
            244 -> 120
            245 -> 91
            246 -> 198
            247 -> 124
            248 -> 170
            249 -> 63
            250 -> 113
            251 -> 20
            252 -> 12
            253 -> 175
            254 -> 59
            else -> 141
        }
    }
}
