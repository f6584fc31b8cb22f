/*
 * Shows a project tree for a thin client, built from the binding's model: a ThinClientTreeModel is
 * wrapped in an AsyncTreeModel and displayed by a ThinClientProjectViewTree inside a scroll pane.
 * createComponent builds the tree once, installs keyboard actions, speed search, a popup menu,
 * mouse, selection and drag handlers, and publishes the tree through treeProperty, which dispose
 * clears again. The refresh methods run through the tree model's runOrInvokeLater, walk the async
 * model with a TreeVisitor and then ask the tree model to refresh the paths found. Selection looks
 * a node up by its id with a ThinClientTreeVisitor and falls back to selectInTarget for a file. A
 * companion object keeps a table of text entries that are unpacked when it is initialised and
 * decoded on first use.
 */
package com.jetbrains.thinclient.projectView

import com.intellij.icons.AllIcons
import com.intellij.ide.actions.OpenInRightSplitActionProvider
import com.intellij.ide.dnd.DnDManager
import com.intellij.ide.projectView.impl.AbstractProjectViewPane
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.PopupHandler
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.TreeUIHelper
import com.intellij.ui.tree.AsyncTreeModel
import com.intellij.ui.tree.RestoreSelectionListener
import com.intellij.ui.tree.TreeVisitor
import com.intellij.util.application
import com.intellij.util.ui.tree.TreeUtil
import com.jetbrains.rd.ui.icons.fromModel
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.projectView.dnd.ThinClientDnDSource
import com.jetbrains.thinclient.projectView.dnd.ThinClientDnDTarget
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode

import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.SwingUtilities
import javax.swing.ToolTipManager
import javax.swing.tree.TreePath

import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises

/**
 * Title, weight, id and icon are all read from binding.model on each call, so the pane reflects
 * the model's current values. Asynchronous selection is offered through selectCB, which returns an
 * ActionCallback.
 */
class ThinClientProjectViewPane(val binding: ThinClientProjectViewPaneBinding) : AbstractProjectViewPane(binding.project), AbstractProjectViewPane.ProjectViewPaneWithAsyncSelect {
    private val myTreeModel = ThinClientTreeModel(binding)
    /**
     * The async wrapper is registered with this pane as its parent disposable, so it is released
     * together with the pane.
     */
    private val myAsyncTreeModel = AsyncTreeModel(myTreeModel, true, this)
    /**
     * Created on the first createComponent call; every later call returns the same scroll pane.
     */
    private var myPanel: JComponent? = null

    val model: ThinClientTreeModel
        get() = myTreeModel
    /**
     * Created once, so the instance handed to the platform by createSelectInTarget is the same one
     * selectCB falls back to.
     */
    val selectInTarget: ThinClientProjectViewSelectInTarget = ThinClientProjectViewSelectInTarget(this)
    override fun createSelectInTarget(): ThinClientProjectViewSelectInTarget {
        return selectInTarget
    }

    /**
     * Reactive holder for the tree: it becomes the tree once createComponent has built it and
     * becomes null again in dispose, so subscribers can attach to and detach from the tree.
     */
    val treeProperty = Property<JTree?>(null)

    override fun getTitle(): String {
        return binding.model.name
    }

    override fun getWeight(): Int {
        return binding.model.weight
    }

    override fun getIcon(): Icon {
        // Falls back to the standard project tool window icon when the model has no icon.
        return binding.model.icon?.fromModel() ?: AllIcons.Toolwindows.ToolWindowProject
    }

    override fun getId(): String {
        return binding.model.id
    }

    /**
     * Every view option returns false, so the pane declares support for none of these toggles.
     */
    override fun supportsManualOrder() = false
    override fun supportsAbbreviatePackageNames() = false
    override fun supportsCompactDirectories() = false
    override fun supportsFlattenModules() = false
    override fun supportsHideEmptyMiddlePackages() = false
    override fun supportsShowExcludedFiles() = false
    override fun supportsShowLibraryContents() = false
    override fun supportsShowModules() = false
    override fun supportsFoldersAlwaysOnTop() = false
    override fun supportsSortByType() = false
    override fun supportsSortByTime() = false

    override fun createComponent(): JComponent {
        // myTree is inherited from the base pane; it is built only on the first call and reused
        // after that.
        if (myTree == null) {
            myTree = ThinClientProjectViewTree(myProject, myAsyncTreeModel)
            // The component name is the pane id followed by a suffix taken from the companion's
            // string table.
            myTree.name = id + decryptString(-1340539513, -1340540236, 19785573787371L.toInt())
            // With the root hidden and root handles shown, the root's children appear at top level
            // with their own expand handles.
            myTree.isRootVisible = false
            myTree.showsRootHandles = true
            TreeUtil.installActions(myTree)
            ToolTipManager.sharedInstance().registerComponent(myTree)
            ThinClientTreeDragInstaller(myTree).installOn(myTree)

            initTreeHandlers()
            enableDnD()

            TreeUIHelper.getInstance().installTreeSpeedSearch(myTree)
            // Published only after all handlers are installed, so observers receive a fully set up
            // tree.
            treeProperty.set(myTree)
            myTree.addMouseListener(ThinClientMouseListener())
            myTree.addTreeSelectionListener(RestoreSelectionListener())
            // The context menu comes from the model's popup action group; the place name is
            // another entry of the string table.
            PopupHandler.installPopupMenu(tree, binding.model.popupActionGroup, decryptString(-1340539520, -1340569984, 19785573787371L.toInt()))
        }

        val panel = myPanel
        // First call wraps the tree in a new scroll pane; later calls re-apply the current look
        // and feel to the existing panel instead of creating another.
        if (panel == null) {
            val scrollPane = ScrollPaneFactory.createScrollPane(myTree)
            myPanel = scrollPane
        } else {
            SwingUtilities.updateComponentTreeUI(panel)
        }
        return myPanel!!
    }

    override fun dispose() {
        // Cleared before the base disposal so observers drop the tree before the pane is torn
        // down.
        treeProperty.set(null)
        super.dispose()
    }

    private fun initTreeHandlers() {
        // Escape is enabled only while the cut marker holds entries; it empties the marker and
        // invalidates the model so the tree is re-read from the root.
        object : DumbAwareAction() {
            override fun getActionUpdateThread() = ActionUpdateThread.EDT
            override fun actionPerformed(e: AnActionEvent) {
                ThinClientCopyPasteProvider.cutMarker.clear()
                updateFromRoot()
            }

            override fun update(e: AnActionEvent) {
                e.presentation.isEnabled = ThinClientCopyPasteProvider.cutMarker.any()
            }
        }.registerCustomShortcutSet(CommonShortcuts.ESCAPE, tree)
        // Enter is enabled only when getNavigatableIDs finds something for the event, and passes
        // those ids to binding.navigate.
        object : DumbAwareAction() {
            override fun getActionUpdateThread() = ActionUpdateThread.EDT
            override fun actionPerformed(e: AnActionEvent) {
                binding.navigate(getNavigatableIDs(e), true)
            }

            override fun update(e: AnActionEvent) {
                e.presentation.isEnabled = getNavigatableIDs(e).isNotEmpty()
            }
        }.registerCustomShortcutSet(CommonShortcuts.ENTER, tree)
    }

    @Override
    override fun uiDataSnapshot(sink: DataSink) {
        super.uiDataSnapshot(sink)
        // One ThinClientCopyPasteProvider object answers delete, copy, cut and paste requests
        // alike.
        sink[PlatformDataKeys.DELETE_ELEMENT_PROVIDER] = ThinClientCopyPasteProvider
        sink[PlatformDataKeys.COPY_PROVIDER] = ThinClientCopyPasteProvider
        sink[PlatformDataKeys.CUT_PROVIDER] = ThinClientCopyPasteProvider
        sink[PlatformDataKeys.PASTE_PROVIDER] = ThinClientCopyPasteProvider

        val selectedNodes = getSelectedNodes()
        val selectedVirtualFiles = getSelectedVirtualFiles()
        // singleOrNull yields null for zero or several nodes, so SELECTED_ITEM is set only for
        // exactly one selection; with two selected files, VIRTUAL_FILE is null while the array
        // holds both.
        sink[PlatformCoreDataKeys.SELECTED_ITEM] = selectedNodes.singleOrNull()
        sink[PlatformCoreDataKeys.SELECTED_ITEMS] = selectedNodes
        sink[CommonDataKeys.VIRTUAL_FILE] = selectedVirtualFiles.singleOrNull()
        // An empty file array is published as null, so consumers see no files rather than an empty
        // array.
        sink[CommonDataKeys.VIRTUAL_FILE_ARRAY] = selectedVirtualFiles.ifEmpty { null }
        // The right-split provider always reports that it can open, and forwards the event's ids
        // to binding.navigate with an extra true argument.
        sink[OpenInRightSplitActionProvider.DATA_KEY] = object : OpenInRightSplitActionProvider() {
            override fun canOpenInRightSplit(e: AnActionEvent) = true

            override fun openInRightSplit(e: AnActionEvent): Boolean {
                binding.navigate(getNavigatableIDs(e), true, true)
                return true
            }
        }
    }

    /**
     * Drag and drop is set up only when all three hold: the application is not headless, the model
     * allows it, and the registry flag named by a string table entry is on.
     */
    protected fun enableDnD() {
        if (application.isHeadlessEnvironment) {
            return
        }
        if (!binding.model.dndEnabled) {
            return
        }

        val enabledInRegistry = Registry.`is`(decryptString(950674944, 950665959, 111030150249825L.toInt()))
        if (enabledInRegistry) {
            myTree.dragEnabled = true
            val dndTarget = ThinClientDnDTarget(this)
            val dndSource = ThinClientDnDSource(this)
            val dndManager = DnDManager.getInstance()
            dndManager.registerSource(dndSource, myTree)
            dndManager.registerTarget(dndTarget, myTree)
        }
    }

    /**
     * restoreExpandedPaths is ignored; both overloads do the same work.
     */
    override fun updateFromRoot(restoreExpandedPaths: Boolean): ActionCallback {
        return updateFromRoot()
    }

    fun updateFromRoot(): ActionCallback {
        // Before createComponent has built the tree there is nothing to update, so the callback is
        // rejected. Otherwise the model is invalidated and DONE is returned at once, without
        // waiting for the reload.
        if (myTree == null) {
            return ActionCallback.REJECTED
        }

        myTreeModel.invalidate()
        return ActionCallback.DONE
    }

    fun updatePresentationsFromRoot() {
        if (myTree == null) {
            return
        }

        // Visits with loading disabled, so only nodes the async model already holds are collected;
        // they are then refreshed with structure false, meaning presentation only.
        myTreeModel.runOrInvokeLater {
            val paths = mutableListOf<TreePath>()
            myAsyncTreeModel.accept(TreeVisitor { path: TreePath ->
                paths.add(path)
                TreeVisitor.Action.CONTINUE
            }, false).onSuccess {
                myTreeModel.refresh(paths, false)
            }
        }
    }

    /**
     * The visitor picks one path; if it finds none, the success handler receives null and nothing
     * is refreshed. The structure flag is passed through to the model.
     */
    fun refresh(visitor: TreeVisitor, allowLoading: Boolean, structure: Boolean) {
        myTreeModel.runOrInvokeLater {
            myAsyncTreeModel.accept(visitor, allowLoading).onSuccess {
                if (it != null){
                    myTreeModel.refresh(listOf(it), structure)
                }
            }
        }
    }

    override fun select(element: Any?, file: VirtualFile?, requestFocus: Boolean) {
        selectCB(element, file, requestFocus)
    }

    /**
     * Only a ThinClientProjectViewNode with a non-null id is looked up, with its id converted by
     * toInt; any other element gets a cancelled promise instead of a lookup.
     */
    override fun selectCB(element: Any?, file: VirtualFile?, requestFocus: Boolean): ActionCallback {
        val cb = ActionCallback()
        val promise = (element as? ThinClientProjectViewNode)?.id?.let { id ->
            select(id.toInt(), requestFocus)
        } ?: Promises.cancelledPromise<TreePath>()
        // A successful lookup completes the callback even when it produced no path.
        promise.onSuccess {
            cb.setDone()
        }.onError {
            // On error the file, if given, is selected through selectInTarget and its outcome
            // decides the callback; without a file the callback is rejected.
            file?.let { file ->
                selectInTarget.selectIn(myProject, file, requestFocus)
                    .onSuccess {
                        cb.setDone()
                    }
                    .onError {
                        cb.setRejected()
                    }
            } ?: cb.setRejected()
        }
        return cb
    }

    /**
     * The debug message, built from string table entries, the id and the focus flag, is assembled
     * only when debug logging is on.
     */
    fun select(id: Int, requestFocus: Boolean): Promise<TreePath> {
        return select(ThinClientTreeVisitor(binding.model, id).also{
            if (LOG.isDebugEnabled) {
                LOG.debug(decryptString(1045080240, 1045087789, 19285448242125L.toInt()) + id +
                        decryptString(1045080241, -1045085327, 19285448242125L.toInt()) + requestFocus)
            }
        },
            requestFocus
        )
    }

    /**
     * promiseMakeVisible expands the tree until the visitor matches; a found path is then selected
     * and the tree is focused if requested. The returned promise is the same one the success
     * handler is attached to.
     */
    fun select(visitor: TreeVisitor, requestFocus: Boolean): Promise<TreePath> {
        return TreeUtil.promiseMakeVisible(tree, visitor).onSuccess { path ->
            path?.apply {
                TreeUtil.selectPath(tree, this)

                if (requestFocus) {
                    tree.requestFocus()
                }
            }
        }
    }

    /**
     * Uses the base pane's selection lookup, restricted to AbstractTreeNode instances.
     */
    private fun getSelectedNodes(): Array<AbstractTreeNode<*>> {
        return super.getSelectedNodes(AbstractTreeNode::class.java).toTypedArray()
    }

    private fun getSelectedVirtualFiles(): Array<VirtualFile> {
        // Only ThinClientProjectViewNode entries with a non-null virtualFile contribute; other
        // selected nodes are skipped, so the result may be shorter than the selection.
        return getSelectedNodes().mapNotNull { (it as? ThinClientProjectViewNode)?.virtualFile }.toTypedArray()
    }

    companion object {
        /**
         * Both tables have 25 slots: encryptedStrings is filled by unpackStrings, while
         * decryptedStrings is filled slot by slot on first request.
         */
        private val encryptedStrings = arrayOfNulls<String>(25)
        private val decryptedStrings = arrayOfNulls<String>(25)

        init {
            // The first call starts at slot 0 and returns the next free slot, which the second
            // call continues from, so the two ranges do not overlap.
            val count = unpackStrings("", 7, 82, 0)
            unpackStrings("", 4, 21, count)
        }

        // Splits a packed blob into its strings: the first chunk's length is given, every further chunk is preceded by its length.
        private fun unpackStrings(packed: String, firstLength: Int, key: Int, start: Int): Int {
            var count = start
            var length = firstLength
            var position = 0
            while (true) {
                val chars = packed.substring(position, position + length).toCharArray()
                for (index in chars.indices) {
                    // Each char is XORed with the call's key combined with a position value that
                    // repeats every seven chars.
                    chars[index] = (chars[index].code xor (key xor chunkKey(index % 7))).toChar()
                }
                encryptedStrings[count++] = String(chars).intern()
                position += length
                // Stops once the read position reaches the end of the blob; otherwise the char
                // after a chunk gives the next chunk's length.
                if (position >= packed.length) {
                    return count
                }
                length = packed[position].code
                position++
            }
        }

        /**
         * Maps a position 0 to 6 to a fixed value; 6 and anything else fall to the last branch.
         */
        private fun chunkKey(position: Int): Int = when (position) {
            0 -> 29
            1 -> 30
            2 -> 94
            3 -> 47
            4 -> 58
            5 -> 121
            else -> 105
        }

        // Decodes a string of the table once and caches it; the first argument and the third select the entry.
        private fun decryptString(selector: Int, seed: Int, mask: Int): String {
            // The index keeps the low 16 bits of selector XOR mask XOR a constant, and must be
            // below 25, or the array access throws.
            val index = (selector xor mask xor 0x1b6f) and 0xffff
            // The seed only matters on the first request for an index; later calls return the
            // cached text whatever seed they pass.
            if (decryptedStrings[index] == null) {
                val chars = encryptedStrings[index]!!.toCharArray()
                // The offset comes from the low byte of the stored first char, mapped through
                // substitute, and is subtracted from both keys, wrapping negatives into 0 to 255:
                // a low byte of 10 with offset 30 gives 10 - 30 + 256 = 236.
                val offset = substitute(chars[0].code and 0xff)
                val mixed = seed xor mask
                var evenKey = (mixed and 0xff) - offset
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - offset
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Chars at even and odd positions use separate keys, and each key is updated from
                // the char just decoded, so every char depends on the one two places before it.
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        // The shifts rotate the 8-bit key right by 3 before it is mixed with the
                        // decoded char: key 1 becomes 1 shl 5 = 32, then is XORed with the char
                        // and masked to a byte.
                        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                decryptedStrings[index] = String(chars).intern()
            }
            return decryptedStrings[index]!!
        }

        /**
         * Fixed byte-to-byte table for inputs 0 to 254; the caller masks its input to a byte, so
         * 255 is the only input that reaches the else branch.
         */
        private fun substitute(value: Int): Int = when (value) {
            0 -> 182
            1 -> 42
            2 -> 222
            3 -> 22
            4 -> 221
            5 -> 77
            6 -> 245
            7 -> 53
            8 -> 15
            9 -> 79
            10 -> 192
            11 -> 253
            12 -> 121
            13 -> 172
            14 -> 66
            15 -> 44
            16 -> 41
            17 -> 19
            18 -> 165
            19 -> 217
            20 -> 56
            21 -> 213
            22 -> 21
            23 -> 8
            24 -> 35
            25 -> 237
            26 -> 146
            27 -> 252
            28 -> 6
            29 -> 214
            30 -> 26
            31 -> 101
            32 -> 91
            33 -> 140
            34 -> 12
            35 -> 190
            36 -> 38
            37 -> 23
            38 -> 7
            39 -> 223
            40 -> 117
            41 -> 108
            42 -> 135
            43 -> 11
            44 -> 152
            45 -> 33
            46 -> 13
            47 -> 187
            48 -> 209
            49 -> 75
            50 -> 111
            51 -> 151
            52 -> 219
            53 -> 118
            54 -> 149
            55 -> 185
            56 -> 119
            57 -> 138
            58 -> 225
            59 -> 93
            60 -> 43
            61 -> 243
            62 -> 126
            63 -> 167
            64 -> 96
            65 -> 166
            66 -> 204
            67 -> 98
            68 -> 110
            69 -> 242
            70 -> 226
            71 -> 224
            72 -> 73
            73 -> 128
            74 -> 18
            75 -> 180
            76 -> 24
            77 -> 106
            78 -> 134
            79 -> 105
            80 -> 230
            81 -> 127
            82 -> 130
            83 -> 70
            84 -> 250
            85 -> 113
            86 -> 150
            87 -> 207
            88 -> 228
            89 -> 218
            90 -> 246
            91 -> 34
            92 -> 5
            93 -> 162
            94 -> 124
            95 -> 54
            96 -> 231
            97 -> 32
            98 -> 46
            99 -> 251
            100 -> 175
            101 -> 133
            102 -> 10
            103 -> 155
            104 -> 210
            105 -> 191
            106 -> 136
            107 -> 142
            108 -> 199
            109 -> 103
            110 -> 131
            111 -> 37
            112 -> 189
            113 -> 92
            114 -> 216
            115 -> 132
            116 -> 159
            117 -> 164
            118 -> 233
            119 -> 88
            120 -> 76
            121 -> 201
            122 -> 188
            123 -> 48
            124 -> 236
            125 -> 197
            126 -> 25
            127 -> 247
            128 -> 55
            129 -> 68
            130 -> 16
            131 -> 129
            132 -> 82
            133 -> 241
            134 -> 239
            135 -> 3
            136 -> 148
            137 -> 234
            138 -> 194
            139 -> 116
            140 -> 104
            141 -> 193
            142 -> 143
            143 -> 235
            144 -> 20
            145 -> 89
            146 -> 61
            147 -> 64
            148 -> 173
            149 -> 174
            150 -> 184
            151 -> 183
            152 -> 1
            153 -> 120
            154 -> 181
            155 -> 198
            156 -> 80
            157 -> 39
            158 -> 99
            159 -> 163
            160 -> 203
            161 -> 87
            162 -> 28
            163 -> 115
            164 -> 186
            165 -> 177
            166 -> 178
            167 -> 208
            168 -> 249
            169 -> 137
            170 -> 125
            171 -> 27
            172 -> 229
            173 -> 40
            174 -> 212
            175 -> 157
            176 -> 160
            177 -> 9
            178 -> 168
            179 -> 36
            180 -> 144
            181 -> 123
            182 -> 59
            183 -> 78
            184 -> 4
            185 -> 170
            186 -> 215
            187 -> 58
            188 -> 179
            189 -> 86
            190 -> 30
            191 -> 161
            192 -> 122
            193 -> 62
            194 -> 83
            195 -> 57
            196 -> 255
            197 -> 145
            198 -> 60
            199 -> 2
            200 -> 97
            201 -> 109
            202 -> 196
            203 -> 74
            204 -> 232
            205 -> 51
            206 -> 85
            207 -> 158
            208 -> 31
            209 -> 90
            210 -> 244
            211 -> 63
            212 -> 211
            213 -> 240
            214 -> 94
            215 -> 195
            216 -> 100
            217 -> 154
            218 -> 141
            219 -> 72
            220 -> 29
            221 -> 14
            222 -> 202
            223 -> 147
            224 -> 238
            225 -> 114
            226 -> 71
            227 -> 47
            228 -> 69
            229 -> 153
            230 -> 254
            231 -> 81
            232 -> 200
            233 -> 95
            234 -> 50
            235 -> 84
            236 -> 102
            237 -> 176
            238 -> 112
            239 -> 17
            240 -> 205
            241 -> 65
            242 -> 107
            243 -> 0
            244 -> 45
            245 -> 171
            246 -> 220
            247 -> 139
            248 -> 248
            249 -> 67
            250 -> 227
            251 -> 156
            252 -> 49
            253 -> 206
            254 -> 52
            else -> 169
        }
    }
}
