/*
 * Converts a Swing JComboBox into a remote UI model control and keeps the two in sync for the
 * given lifetime. Editable combo boxes become a BeEditorComboBox built around their converted
 * editor component, and other combo boxes become a BeComboBox whose items are the renderer's
 * output for each model element. Selection changes made in the model are written back to the Swing
 * component between the optional before and after hooks in TrackOptions. A named client property
 * sets the validation state, and another client property adds an empty border. The companion
 * object builds a small string table once and decodes entries lazily by slot.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeControlWithValidationOnProperty
import com.jetbrains.ide.model.uiautomation.BeEditorComboBox
import com.jetbrains.ide.model.uiautomation.BeEmptyBorder
import com.jetbrains.ide.model.uiautomation.ValidationResult
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil
import javax.swing.JComboBox
import javax.swing.JList
import javax.swing.event.ListDataEvent
import javax.swing.event.ListDataListener

/**
 * Stateless apart from the companion tables, so one instance can convert any number of combo boxes
 * of the same element type.
 */
class JComboBoxConverter<T> : RdConverter<JComboBox<T>> {
    override fun convert(
        component: JComboBox<T>,
        trackOptions: TrackOptions,
        lifetime: Lifetime
    ): BeControl {

        // The editable flag is read once here, so later calls to setEditable on the Swing
        // component do not switch the kind of control already produced.
        val converted: BeControlWithValidationOnProperty = when (component.isEditable) {
            false -> getNonEditable(component, lifetime, trackOptions)
            true -> getEditable(component, lifetime, trackOptions)
        }

        // The enabled flag is copied once at conversion time, and the validation property and
        // label check below act on this same converted control.
        converted.enabled.set(component.isEnabled)

        ComponentPropertiesTrackerUtil.trackComponentDefaultProperties(component, trackOptions, converted, lifetime)
        // The callback maps two specific string values to error and warning, and null (property
        // cleared) to passed. Any other value leaves the previous validation result in place
        // rather than resetting it.
        ComponentPropertiesTrackerUtil.trackComponentNamedProperty(
            component,
            decryptString(-40238490 - -14933, 40238490 - 4330, 53416548488047L.toInt()),
            trackOptions,
            lifetime
        ) { stringValue ->
            when (stringValue) {
                decryptString(-364898880 - -21302, -364898880 - -24892, 3956029753126L.toInt()) ->
                    converted.validationResult.set(ValidationResult(ValidationStates.validationError))
                decryptString(-364898880 - -21305, 364898880 - 10864, 3956029753126L.toInt()) ->
                    converted.validationResult.set(ValidationResult(ValidationStates.validationWarning))
                null -> converted.validationResult.set(ValidationResult(ValidationStates.validationPassed))
                else -> {} // do nothing
            }
        }


        // A missing or non-Boolean client property counts as false through the safe cast and the
        // elvis default.
        val isLabelEnabled = component.getClientProperty(
            decryptString(-40238490 - -14934, 40238490 - 854, 53416548488047L.toInt())
        ) as? Boolean ?: false
        if (isLabelEnabled) {
            // The returned control is the bordered wrapper, not the converted control itself,
            // although all tracking above is still attached to the inner control.
            return converted.withBorder(BeEmptyBorder())
        }


        return converted
    }

    /**
     * Builds the editable variant, whose item list is taken once at conversion; unlike the
     * non-editable path, no list data listener is attached here, and selection changes are
     * forwarded without checking modelChangeTrack.
     */
    private fun getEditable(
        component: JComboBox<T>,
        lifetime: Lifetime,
        trackOptions: TrackOptions
    ): BeEditorComboBox {
        val list = convertEditableItems(component, trackOptions, lifetime)

        val editor = component.editor.editorComponent
        // The editor component goes through the general toBeModel conversion with the caller's
        // full TrackOptions, so its own text tracking comes from that converter.
        val beComboboxEditor = editor.toBeModel(trackOptions, lifetime)
        val result = BeEditorComboBox(beComboboxEditor)

        result.values.addAll(list)
        // Border style means validation results set on this control are shown on its border.
        result.validationStyle.set(ValidationStyle.Border)

        // Each index pushed by the model is written straight to this Swing component; the hooks
        // run only if they are non-null.
        result.selectedIndex.change.advise(lifetime) {
            trackOptions.beforeModelChange?.invoke()
            component.selectedIndex = it
            trackOptions.afterModelChange?.invoke()
        }

        return result
    }

    /**
     * Builds the non-editable variant. The list variable is reassigned by the data listener, and
     * the selection callback reads it at call time, so indexes always refer to the latest rendered
     * list.
     */
    private fun getNonEditable(
        component: JComboBox<T>,
        lifetime: Lifetime,
        trackOptions: TrackOptions
    ) : BeComboBox {
        var list: List<BeControl> = convertNonEditableItems(component, trackOptions, lifetime)

        // A selectedIndex of -1 (nothing selected) or one beyond the list yields null from
        // getOrNull instead of throwing.
        var selectedValue = list.getOrNull(component.selectedIndex)

        if (selectedValue == null) {
            // With no valid selection the first item is shown, for example an unselected
            // three-item box displays item 0.
            selectedValue = list.firstOrNull()
        }

        if (selectedValue == null) {
            // An empty model leaves no item to show, so the renderer is asked to draw a null value
            // at index 0 to get a placeholder control.
            val renderedComponent = component.renderer
                .getListCellRendererComponent(JList(), null, 0, false, false)

            selectedValue = renderedComponent.toBeModel(trackOptions, lifetime)
        }

        val beComboBox = combobox(
            lifetime,
            list,
            selectedValue,
            "",
            {
                // Without modelChangeTrack, selections made in the model are not written back to
                // Swing at all.
                if (trackOptions.modelChangeTrack) {
                    trackOptions.beforeModelChange?.invoke()
                    ((trackOptions.modelChangeComponentProvider?.invoke() as? JComboBox<*>)?: component).selectedIndex = list.indexOf(it)
                    trackOptions.afterModelChange?.invoke()
                }
            },
            { it }
        )

        // Item updates from Swing are only followed when componentChangeTrack is set; otherwise
        // the list stays as first rendered.
        if (trackOptions.componentChangeTrack) {
            val dataListener = object : ListDataListener {
                // Added, removed and changed intervals all trigger the same full rebuild; the
                // event ranges are ignored.
                override fun intervalAdded(e: ListDataEvent) = refresh()

                override fun intervalRemoved(e: ListDataEvent) = refresh()

                override fun contentsChanged(e: ListDataEvent) = refresh()

                // Re-renders the items after the Swing model has changed
                private fun refresh() {
                    // Reassigning the captured variable keeps the selection callback's indexOf in
                    // step with the items sent to the model.
                    list = convertNonEditableItems(component, trackOptions, lifetime)
                    // Clearing then adding all replaces the model items in place, so the same
                    // BeComboBox instance stays attached.
                    beComboBox.items.clear()
                    beComboBox.items.addAll(list)
                }
            }
            // The listener is registered now and removed when the lifetime ends, so it does not
            // outlive the converted control.
            lifetime.bracketIfAlive({
                                component.model.addListDataListener(dataListener)
                            }, {
                                component.model.removeListDataListener(dataListener)
                            })
        }

        return beComboBox
    }

    /**
     * Maps each model index from 0 to size - 1 through the converter, passing both element and
     * index; an empty model gives an empty list.
     */
    private fun <R> convertItems(
        component: JComboBox<T>,
        itemConverter: (T, Int) -> R
    ): List<R> {
        return (0 until component.model.size).map { i ->
            itemConverter(component.model.getElementAt(i), i)
        }
    }

    /**
     * Each item is drawn by the combo box's own renderer into a fresh JList, unselected and
     * unfocused, then converted. The non-null assertion throws if the renderer returns null.
     */
    private fun convertEditableItems(
        component: JComboBox<T>,
        trackOptions: TrackOptions,
        lifetime: Lifetime
    ): List<BeControl> {
        // The item controls get new TrackOptions built only from the session and a false flag,
        // rather than the caller's options with their hooks.
        val converter = { item: T, i: Int ->
            val renderedComponent = component
                .renderer
                .getListCellRendererComponent(JList(), item, i, false, false)!!

            val newOptions = TrackOptions(trackOptions.session, false)

            renderedComponent.toBeModel(newOptions, lifetime)
        }

        return convertItems(component, converter)
    }

    /**
     * Same rendering as convertEditableItems; it is called again on every list data event when
     * component changes are tracked.
     */
    private fun convertNonEditableItems(
        component: JComboBox<T>,
        trackOptions: TrackOptions,
        lifetime: Lifetime
    ): List<BeControl> {
        // Rendering with isSelected and cellHasFocus both false keeps item appearance independent
        // of the current selection.
        val converter = { item: T, i: Int ->
            val renderedComponent = component
                .renderer.getListCellRendererComponent(JList(), item, i, false, false)!!

            val newOptions = TrackOptions(trackOptions.session, false)

            renderedComponent.toBeModel(newOptions, lifetime)
        }

        return convertItems(component, converter)
    }

    companion object {
        /**
         * Holds 11 entries produced once by the init block, indexed by the slot computed in
         * decryptString.
         */
        private val encryptedStrings: Array<String?>
        /**
         * Cache of the same size, filled one slot at a time on first lookup.
         */
        private val decryptedStrings: Array<String?>

        // Splits the encoded string tables into length-prefixed chunks and unmasks each chunk
        init {
            // The table size of 11 bounds every slot; a slot outside 0..10 throws an index
            // exception in decryptString.
            val strings = arrayOfNulls<String>(11)
            var count = 0
            var data = ""
            var dataLength = data.length
            // The first chunk's length is given here; every later length is read from the
            // character that follows the previous chunk.
            var chunkLength = 9
            // Starting at -1 lets the increment at the loop top land on 0 for the first chunk, and
            // later skip the length character.
            var position = -1
            var key = 66
            var secondSegment = false
            while (true) {
                position++
                val chars = data.substring(position, position + chunkLength).toCharArray()
                for (j in chars.indices) {
                    // Each character is XORed with the segment key combined with one of seven
                    // masks, chosen by the character's position in the chunk modulo 7.
                    chars[j] = (chars[j].code xor (key xor chunkMask(j % 7))).toChar()
                }
                strings[count++] = String(chars).intern()
                position += chunkLength
                // Reaching the end of the data ends the current segment instead of reading another
                // length character.
                if (position < dataLength) {
                    chunkLength = data[position].code
                    continue
                }
                if (secondSegment) {
                    break
                }
                // After the first segment, the loop restarts once on a second data string with its
                // own first length and key, then stops.
                secondSegment = true
                data = ""
                dataLength = data.length
                chunkLength = 2
                position = -1
                key = 101
            }
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(11)
        }

        /**
         * Mask used by the init block for chunk positions 0 to 5, with position 6 falling to the
         * default.
         */
        private fun chunkMask(index: Int): Int = when (index) {
            0 -> 9
            1 -> 117
            2 -> 8
            3 -> 69
            4 -> 14
            5 -> 26
            else -> 85
        }

        // Decodes one table entry on first use and caches the result
        private fun decryptString(id: Int, key: Int, salt: Int): String {
            // The id and salt are XORed with a fixed constant and cut to 16 bits to pick the table
            // slot.
            val slot = (id xor salt xor 0xffffefd7.toInt()) and 0xffff
            if (decryptedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                // The first encoded character's low byte selects an offset that is subtracted from
                // both starting keys.
                val offset = keyOffset(chars[0].code and 0xff)
                val combined = key xor salt
                // Even positions use the low byte of key XOR salt, wrapped into 0..255; for
                // example a low byte of 10 and an offset of 60 give -50, and adding 256 makes 206.
                var evenKey = (combined and 0xff) - offset
                if (evenKey < 0) {
                    evenKey += 256
                }
                // Odd positions use the second byte of key XOR salt, wrapped into 0..255 in the
                // same way.
                var oddKey = ((combined and 0xffff) ushr 8) - offset
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor evenKey).toChar()
                        // The key is rotated right by 3 within a byte and mixed with the
                        // just-decoded character, so each position depends on the previous ones;
                        // for example key 1 becomes 32 before that XOR.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
                    }
                }
                // Interning and caching mean later calls with the same slot skip decoding and
                // return the same string instance.
                decryptedStrings[slot] = String(chars).intern()
            }
            return decryptedStrings[slot]!!
        }

        /**
         * Lookup from a byte value to the offset used in decryptString; values 0 to 254 are
         * listed, and 255 falls to the default of 0.
         */
        private fun keyOffset(value: Int): Int = when (value) {
            0 -> 60
            1 -> 162
            2 -> 93
            3 -> 78
            4 -> 201
            5 -> 247
            6 -> 126
            7 -> 181
            8 -> 84
            9 -> 39
            10 -> 64
            11 -> 6
            12 -> 16
            13 -> 136
            14 -> 238
            15 -> 124
            16 -> 75
            17 -> 52
            18 -> 90
            19 -> 50
            20 -> 149
            21 -> 223
            22 -> 47
            23 -> 123
            24 -> 186
            25 -> 204
            26 -> 141
            27 -> 253
            28 -> 92
            29 -> 69
            30 -> 114
            31 -> 170
            32 -> 237
            33 -> 142
            34 -> 252
            35 -> 246
            36 -> 156
            37 -> 169
            38 -> 167
            39 -> 100
            40 -> 147
            41 -> 230
            42 -> 239
            43 -> 131
            44 -> 30
            45 -> 132
            46 -> 138
            47 -> 148
            48 -> 21
            49 -> 1
            50 -> 213
            51 -> 187
            52 -> 74
            53 -> 178
            54 -> 41
            55 -> 216
            56 -> 13
            57 -> 9
            58 -> 83
            59 -> 174
            60 -> 159
            61 -> 189
            62 -> 111
            63 -> 118
            64 -> 208
            65 -> 202
            66 -> 68
            67 -> 224
            68 -> 107
            69 -> 3
            70 -> 177
            71 -> 143
            72 -> 221
            73 -> 58
            74 -> 220
            75 -> 166
            76 -> 175
            77 -> 110
            78 -> 38
            79 -> 229
            80 -> 235
            81 -> 168
            82 -> 245
            83 -> 8
            84 -> 180
            85 -> 150
            86 -> 155
            87 -> 165
            88 -> 19
            89 -> 10
            90 -> 209
            91 -> 76
            92 -> 24
            93 -> 163
            94 -> 215
            95 -> 244
            96 -> 85
            97 -> 45
            98 -> 133
            99 -> 70
            100 -> 211
            101 -> 31
            102 -> 250
            103 -> 236
            104 -> 65
            105 -> 198
            106 -> 115
            107 -> 119
            108 -> 172
            109 -> 195
            110 -> 134
            111 -> 243
            112 -> 176
            113 -> 37
            114 -> 226
            115 -> 207
            116 -> 55
            117 -> 146
            118 -> 137
            119 -> 98
            120 -> 231
            121 -> 248
            122 -> 54
            123 -> 240
            124 -> 171
            125 -> 206
            126 -> 32
            127 -> 173
            128 -> 200
            129 -> 35
            130 -> 152
            131 -> 34
            132 -> 113
            133 -> 160
            134 -> 95
            135 -> 120
            136 -> 129
            137 -> 18
            138 -> 25
            139 -> 7
            140 -> 241
            141 -> 222
            142 -> 49
            143 -> 185
            144 -> 15
            145 -> 232
            146 -> 40
            147 -> 44
            148 -> 144
            149 -> 192
            150 -> 33
            151 -> 116
            152 -> 53
            153 -> 130
            154 -> 63
            155 -> 29
            156 -> 151
            157 -> 242
            158 -> 96
            159 -> 22
            160 -> 61
            161 -> 139
            162 -> 121
            163 -> 127
            164 -> 105
            165 -> 254
            166 -> 66
            167 -> 108
            168 -> 193
            169 -> 104
            170 -> 153
            171 -> 20
            172 -> 82
            173 -> 42
            174 -> 212
            175 -> 197
            176 -> 225
            177 -> 128
            178 -> 89
            179 -> 4
            180 -> 157
            181 -> 218
            182 -> 227
            183 -> 255
            184 -> 87
            185 -> 196
            186 -> 79
            187 -> 145
            188 -> 17
            189 -> 101
            190 -> 182
            191 -> 26
            192 -> 161
            193 -> 190
            194 -> 27
            195 -> 154
            196 -> 36
            197 -> 199
            198 -> 5
            199 -> 56
            200 -> 71
            201 -> 194
            202 -> 12
            203 -> 158
            204 -> 164
            205 -> 205
            206 -> 233
            207 -> 140
            208 -> 109
            209 -> 103
            210 -> 11
            211 -> 88
            212 -> 217
            213 -> 81
            214 -> 112
            215 -> 228
            216 -> 214
            217 -> 125
            218 -> 122
            219 -> 179
            220 -> 46
            221 -> 94
            222 -> 73
            223 -> 28
            224 -> 77
            225 -> 183
            226 -> 249
            227 -> 2
            228 -> 67
            229 -> 91
            230 -> 43
            231 -> 57
            232 -> 14
            233 -> 51
            234 -> 117
            235 -> 184
            236 -> 191
            237 -> 188
            238 -> 234
            239 -> 251
            240 -> 80
            241 -> 62
            242 -> 102
            243 -> 219
            244 -> 23
            245 -> 106
            246 -> 203
            247 -> 97
            248 -> 86
            249 -> 210
            250 -> 48
            251 -> 59
            252 -> 99
            253 -> 135
            254 -> 72
            else -> 0
        }
    }
}
