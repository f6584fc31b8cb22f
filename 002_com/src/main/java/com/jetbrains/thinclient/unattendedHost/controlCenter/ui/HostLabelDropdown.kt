/*
 * Renders a toolbar-style clickable widget made of an icon, a status label and a host label,
 * mirroring an AnAction's Presentation and running that action when a left click is released over
 * it. The constructor copies the presentation's text, icon and status into the child labels and
 * subscribes to its property changes, so later updates flow into them. Mouse events reaching the
 * panel, including those forwarded from the labels in one placement, set rollover and pressed
 * flags that getPopState turns into the button state used for painting and background colour. A
 * companion object decodes the property-name, place and colour-key constants on first use and
 * caches them by slot.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.ide.HelpTooltip
import com.intellij.ide.ui.UISettings
import com.intellij.internal.statistic.collectors.fus.ui.persistence.ToolbarClicksCollector
import com.intellij.openapi.actionSystem.ActionButtonComponent
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ActionButtonLook
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.wm.impl.customFrameDecorations.header.toolbar.getHeaderBackgroundColor
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.JBColor
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.accessibility.ScreenReader
import com.jetbrains.thinclient.unattendedHost.controlCenter.StatusLabelUpdate
import com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelAction
import java.awt.AWTEvent
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.event.MouseEvent
import java.awt.geom.RoundRectangle2D
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.Icon
import javax.swing.JLabel
import javax.swing.JPanel
import org.jetbrains.annotations.Nls

/**
 * Implements ActionButtonComponent so toolbar looks can query its pop state; action, place and
 * presentation are fixed for the component's lifetime and feed every AnActionEvent it creates.
 */
class HostLabelDropdown(
    private val action: AnAction,
    private val place: String,
    private val presentation: Presentation,
) : JPanel(), ActionButtonComponent {
    /**
     * Tracks whether hostLabel is currently a child; updateShowState compares against it so the
     * label is not removed or added twice, and getBackgroundColor reads it to suppress the hover
     * fill while the label is hidden.
     */
    private var _shouldShow: Boolean = true

    internal val newUiBorders = JBUI.CurrentTheme.MainToolbar.Dropdown.borderInsets()

    /**
     * Each child label passes its mouse events on through fixHoveringOnMainToolbar, so in the one
     * placement that method accepts, the panel's hover and click handling also sees events that
     * land on a label.
     */
    private val iconLabel = object : JLabel(AllIcons.Debugger.Console) {
        override fun processMouseEvent(e: MouseEvent) {
            super.processMouseEvent(e)
            fixHoveringOnMainToolbar(e)
        }
    }
    private val hostLabel = object : JLabel() {
        override fun processMouseEvent(e: MouseEvent) {
            super.processMouseEvent(e)
            fixHoveringOnMainToolbar(e)
        }
    }
    private val statusLabel = object : StatusLabel() {
        override fun processMouseEvent(e: MouseEvent) {
            super.processMouseEvent(e)
            fixHoveringOnMainToolbar(e)
        }
    }

    // May still be null while JPanel's constructor calls updateUI()
    private val look = ActionButtonLook.SYSTEM_LOOK

    /**
     * Backed directly by hostLabel, so setting it changes the visible host text and keeps no
     * separate copy in this class.
     */
    private var text: String
        get() {
            return hostLabel.text
        }
        set(value) {
            hostLabel.text = value
        }

    /**
     * The setter goes through updateToolTipText, which installs the tooltip on the panel itself.
     */
    private var tooltipText: String?
        get() {
            return hostLabel.toolTipText
        }
        set(value) {
            updateToolTipText(value)
        }

    /**
     * Rollover is set on enter and cleared on exit, while mouse-down is set only by an accepted
     * left press; together they decide the pop state and whether a release fires the action.
     */
    private var myRollover = false
    private var myMouseDown = false

    init {
        // Children are laid out in one horizontal row in the order they are added below.
        layout = BoxLayout(this, BoxLayout.X_AXIS)
        isOpaque = false
        border = BorderFactory.createEmptyBorder()

        // The new UI replaces the empty border with a 3-pixel top inset; the classic UI keeps no
        // border.
        if (ExperimentalUI.isNewUI()) {
            border = JBUI.Borders.emptyTop(3)
        }

        background = JBColor.PanelBackground
        // Focusable only while a screen reader is active; when focused and not hovered,
        // getPopState reports SELECTED.
        isFocusable = ScreenReader.isActive()
        // Enabling mouse events lets processMouseEvent receive them even though the panel
        // registers no MouseListener.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK)

        // Text is copied only when the presentation has some; otherwise hostLabel stays empty
        // until a property change arrives.
        if (presentation.text != null) {
            text = presentation.text!!
        }

        iconLabel.icon = presentation.icon

        // Applies any status already stored on the presentation so the label is right before the
        // first change event.
        presentation.getClientProperty(UnattendedHostMenuLabelAction.STATUS_KEY)?.let { (kind, message) ->
            statusLabel.updateStatus(kind, message)
        }

        // Each case returns only when the new value has the expected type; a null or wrongly typed
        // text or icon falls through to the status check below, which acts only if the name equals
        // the status key. The tooltip case accepts null, which clears the tooltip.
        presentation.addPropertyChangeListener { evt ->
            when (evt.propertyName) {
                decodeString(2093004674, -2093002939, 65663553024450L.toInt()) -> {
                    (evt.newValue as? String)?.apply {
                        text = this
                        return@addPropertyChangeListener
                    }
                }

                decodeString(2093004675, -2093018525, 65663553024450L.toInt()) -> {
                    this.tooltipText = evt.newValue as? String
                    return@addPropertyChangeListener
                }

                decodeString(2093004672, -2092999146, 65663553024450L.toInt()) -> {
                    (evt.newValue as? Icon)?.apply {
                        iconLabel.icon = this
                        return@addPropertyChangeListener
                    }
                }
            }

            // Status updates are matched by the key's string form; a value that is not a
            // StatusLabelUpdate is ignored.
            if (evt.propertyName == UnattendedHostMenuLabelAction.STATUS_KEY.toString()) {
                val update = evt.newValue as? StatusLabelUpdate ?: return@addPropertyChangeListener
                val (kind, message) = update
                statusLabel.updateStatus(kind, message)
            }
        }
        // Neither mouse flag is set yet, so the pop state is NORMAL unless focused, and this picks
        // the named theme colour from the else branch of getBackgroundColor.
        background = getBackgroundColor()

        // hostLabel is added last, and updateShowState re-adds it at the end, so it stays the
        // rightmost child.
        add(iconLabel)
        add(statusLabel)
        add(hostLabel)
    }

    /**
     * Re-dispatches a child's event to the panel's own processMouseEvent, but only when place
     * equals one specific decoded place string; elsewhere child events stay with the child. The
     * event keeps the child as source and the child's coordinates.
     */
    internal fun fixHoveringOnMainToolbar(e: MouseEvent) {
        if (place != decodeString(262040719, 262034915, 27531002407621L.toInt())) return
        processMouseEvent(e)
    }

    /**
     * Transitions: shown to hidden removes hostLabel; hidden to hidden returns early; hidden to
     * shown adds it back at the end; shown to shown only reassigns true. Callers need not track
     * the current state.
     */
    fun updateShowState(shouldShow: Boolean) {
        if (!shouldShow) {
            if (!_shouldShow) return
            remove(hostLabel)
        } else if (!_shouldShow) {
            add(hostLabel)
        }
        _shouldShow = shouldShow
    }

    /**
     * The new UI paints its own rounded hover fill; the classic UI delegates to the system
     * ActionButtonLook, which reads this component's pop state.
     */
    override fun paintComponent(g: Graphics) {
        if (ExperimentalUI.isNewUI()) {
            paintBackgroundNewUi(g)
        } else {
            look.paintBackground(g, this)
        }
    }

    private fun paintBackgroundNewUi(g: Graphics) {
        // Nothing is painted in NORMAL state. SELECTED is filled with the named theme colour;
        // PUSHED and POPPED use the header colour, or paint nothing while hostLabel is hidden
        // because getBackgroundColor then returns null.
        if (popState == ActionButtonComponent.NORMAL) return

        val pressedRect = Rectangle(size)
        val bgColor = getBackgroundColor() ?: return
        // Works on a copy of the Graphics so the hints and colour set here do not leak into later
        // painting; the finally block disposes the copy even if filling throws.
        val g2 = (g.create() as Graphics2D)

        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
            g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE)
            // Fills the whole component bounds from 0,0, since Rectangle(size) has no offset, with
            // corners rounded by the toolbar hover arc.
            val arc = JBUI.CurrentTheme.MainToolbar.Button.hoverArc().float
            g2.color = bgColor
            g2.fill(
                RoundRectangle2D.Float(
                    pressedRect.x.toFloat(),
                    pressedRect.y.toFloat(),
                    pressedRect.width.toFloat(),
                    pressedRect.height.toFloat(),
                    arc,
                    arc,
                )
            )
        } finally {
            g2.dispose()
        }
    }

    /**
     * In the new UI the panel's normal look-and-feel update runs; in the classic UI only the
     * button look is refreshed and the panel's own UI delegate is left as it is.
     */
    override fun updateUI() {
        if (ExperimentalUI.isNewUI()) {
            super.updateUI()
        } else {
            look?.updateUI()
        }
    }

    /**
     * With IDE help tooltips disabled, a plain Swing tooltip is set on the panel. Otherwise any
     * installed HelpTooltip is removed first and a new one is installed only for non-empty text,
     * so null or empty text leaves no tooltip.
     */
    private fun updateToolTipText(@Nls description: String?) {
        if (!UISettings.isIdeHelpTooltipEnabled()) {
            toolTipText = description
        } else {
            HelpTooltip.dispose(this)
            if (!description.isNullOrEmpty()) {
                HelpTooltip()
                    .setDescription(description)
                    .installOn(this)
            }
        }
    }

    /**
     * Returns true for presses that must not count as clicks: any event with the meta modifier, or
     * any button other than the left one. Example: a middle-button press returns true and leaves
     * myMouseDown unchanged.
     */
    private fun checkSkipPressForEvent(e: MouseEvent): Boolean {
        if (e.isMetaDown) return true
        return e.button != MouseEvent.BUTTON1
    }

    /**
     * Builds the event from this component's data context with the toolbar UI kind; nothing runs
     * if the panel is disabled. The action runs inside the action manager's callbacks, and only a
     * performed result is recorded in toolbar click statistics and triggers an asynchronous
     * refresh of the enclosing toolbar, if one is found.
     */
    private fun performAction(e: MouseEvent) {
        val ctx = DataManager.getInstance().getDataContext(this)
        val event = AnActionEvent.createEvent(ctx, presentation, place, ActionUiKind.TOOLBAR, e)
        if (!isEnabled) return

        val result = (event.actionManager as ActionManagerEx).performWithActionCallbacks(action, event) {
            actionPerformed(event)
        }
        if (!result.isPerformed) return
        if (event.inputEvent is MouseEvent) {
            ToolbarClicksCollector.record(action, place, e, event.dataContext)
        }

        val toolbar = ActionToolbar.findToolbarBy(this)
        toolbar?.updateActionsAsync()
    }

    /**
     * Hides any visible help tooltip on this panel before delegating to the action.
     */
    private fun actionPerformed(event: AnActionEvent) {
        HelpTooltip.hide(this)
        action.actionPerformed(event)
    }

    /**
     * Consumed events are ignored. A click needs an accepted press and then a release while still
     * hovering: pressing, dragging out and releasing outside clears myMouseDown without running
     * the action. Unconsumed enter and exit events update rollover whatever the button or enabled
     * state.
     */
    override fun processMouseEvent(e: MouseEvent) {
        super.processMouseEvent(e)
        if (e.isConsumed) return
        val skipPress = checkSkipPressForEvent(e)

        when (e.id) {
            MouseEvent.MOUSE_PRESSED -> {
                if (skipPress) return
                if (!isEnabled) return
                myMouseDown = true
                repaint()
            }
            MouseEvent.MOUSE_RELEASED -> {
                if (skipPress) return
                if (!isEnabled) return
                myMouseDown = false
                if (myRollover) {
                    performAction(e)
                }
                repaint()
            }
            MouseEvent.MOUSE_ENTERED -> {
                myRollover = true
                repaint()
            }
            MouseEvent.MOUSE_EXITED -> {
                myRollover = false
                repaint()
            }
        }
    }

    /**
     * Keeps the layout's natural width but forces the toolbar's default minimum button height,
     * whatever the label font height.
     */
    override fun getPreferredSize(): Dimension {
        return Dimension(super.getPreferredSize().width, ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE.height)
    }

    /**
     * Priority order: hovered and pressed gives PUSHED, hovered alone gives POPPED, otherwise
     * SELECTED when it owns focus, else NORMAL. A disabled panel never reports PUSHED or POPPED.
     */
    override fun getPopState(): Int {
        if (myRollover && myMouseDown && isEnabled) return ActionButtonComponent.PUSHED

        if (myRollover && isEnabled) return ActionButtonComponent.POPPED

        return if (isFocusOwner) ActionButtonComponent.SELECTED else ActionButtonComponent.NORMAL
    }

    /**
     * Returns null only for PUSHED or POPPED while hostLabel is hidden, and callers treat null as
     * no fill. Other states use a named theme colour with the foreground colour as fallback.
     */
    private fun getBackgroundColor(): Color? {
        return when (popState) {
            ActionButtonComponent.PUSHED, ActionButtonComponent.POPPED -> {
                if (!_shouldShow) null
                else getHeaderBackgroundColor(this, popState)
            }
            else -> {
                JBColor.namedColor(decodeString(1729998390, 1730010178, 10803572746353L.toInt()), JBColor.foreground())
            }
        }
    }

    /**
     * Holds two parallel 15-entry tables, encodedStrings filled once in init and decodedStrings
     * filled lazily by decodeString; both are indexed by the same slot.
     */
    companion object {
        private val encodedStrings: Array<String?>
        private val decodedStrings = arrayOfNulls<String>(15)

        init {
            val strings = arrayOfNulls<String>(15)
            var count = 0
            // Each source is a run of chunks; the first chunk length is given, later lengths precede their chunk
            for ((source, firstLength) in arrayOf("" to 6, "" to 11)) {
                // Offset starts at -1 and is incremented before each read, so after the first
                // chunk it steps past the length character. Each character is XORed with 8 xor
                // chunkMask of its index modulo 7; for index 9 that is 42 xor 8, which is 34.
                var chunkLength = firstLength
                var offset = -1
                while (true) {
                    offset++
                    val chars = source.substring(offset, offset + chunkLength).toCharArray()
                    for (j in chars.indices) {
                        chars[j] = (chars[j].code xor (8 xor chunkMask(j % 7))).toChar()
                    }
                    // Strings are stored in order of appearance across both sources, so the
                    // running count defines each string's slot.
                    strings[count++] = String(chars).intern()
                    offset += chunkLength
                    if (offset >= source.length) break
                    chunkLength = source[offset].code
                }
            }
            encodedStrings = strings
        }

        /**
         * Cycles through seven fixed values by character position; position 6 and any higher value
         * get the else value.
         */
        private fun chunkMask(position: Int): Int {
            return when (position) {
                0 -> 21
                1 -> 112
                2 -> 42
                3 -> 119
                4 -> 123
                5 -> 101
                else -> 117
            }
        }

        /**
         * Maps the low byte of an encoded string's first character to a seed; inputs 0 to 254 come
         * from the table and anything else gets the else value.
         */
        private fun seedFor(value: Int): Int {
            return when (value) {
                0 -> 70
                1 -> 217
                2 -> 240
                3 -> 1
                4 -> 221
                5 -> 25
                6 -> 129
                7 -> 212
                8 -> 82
                9 -> 45
                10 -> 124
                11 -> 37
                12 -> 52
                13 -> 72
                14 -> 117
                15 -> 71
                16 -> 225
                17 -> 94
                18 -> 90
                19 -> 198
                20 -> 218
                21 -> 33
                22 -> 206
                23 -> 128
                24 -> 102
                25 -> 57
                26 -> 80
                27 -> 36
                28 -> 178
                29 -> 121
                30 -> 17
                31 -> 74
                32 -> 42
                33 -> 110
                34 -> 251
                35 -> 236
                36 -> 158
                37 -> 190
                38 -> 132
                39 -> 228
                40 -> 195
                41 -> 51
                42 -> 209
                43 -> 157
                44 -> 41
                45 -> 56
                46 -> 238
                47 -> 81
                48 -> 227
                49 -> 199
                50 -> 97
                51 -> 76
                52 -> 134
                53 -> 187
                54 -> 139
                55 -> 62
                56 -> 2
                57 -> 181
                58 -> 192
                59 -> 177
                60 -> 105
                61 -> 205
                62 -> 174
                63 -> 182
                64 -> 244
                65 -> 32
                66 -> 66
                67 -> 249
                68 -> 219
                69 -> 223
                70 -> 172
                71 -> 5
                72 -> 89
                73 -> 85
                74 -> 65
                75 -> 29
                76 -> 161
                77 -> 252
                78 -> 213
                79 -> 31
                80 -> 44
                81 -> 148
                82 -> 7
                83 -> 115
                84 -> 116
                85 -> 175
                86 -> 135
                87 -> 83
                88 -> 215
                89 -> 155
                90 -> 22
                91 -> 84
                92 -> 194
                93 -> 20
                94 -> 96
                95 -> 53
                96 -> 26
                97 -> 176
                98 -> 173
                99 -> 87
                100 -> 4
                101 -> 188
                102 -> 10
                103 -> 14
                104 -> 241
                105 -> 67
                106 -> 3
                107 -> 122
                108 -> 35
                109 -> 234
                110 -> 171
                111 -> 184
                112 -> 40
                113 -> 141
                114 -> 255
                115 -> 88
                116 -> 247
                117 -> 58
                118 -> 127
                119 -> 204
                120 -> 226
                121 -> 47
                122 -> 170
                123 -> 197
                124 -> 191
                125 -> 202
                126 -> 61
                127 -> 103
                128 -> 6
                129 -> 112
                130 -> 12
                131 -> 200
                132 -> 163
                133 -> 216
                134 -> 149
                135 -> 104
                136 -> 229
                137 -> 185
                138 -> 39
                139 -> 101
                140 -> 24
                141 -> 211
                142 -> 224
                143 -> 207
                144 -> 145
                145 -> 123
                146 -> 130
                147 -> 222
                148 -> 118
                149 -> 167
                150 -> 245
                151 -> 106
                152 -> 183
                153 -> 60
                154 -> 19
                155 -> 152
                156 -> 147
                157 -> 248
                158 -> 119
                159 -> 54
                160 -> 79
                161 -> 137
                162 -> 214
                163 -> 138
                164 -> 95
                165 -> 193
                166 -> 168
                167 -> 63
                168 -> 59
                169 -> 73
                170 -> 46
                171 -> 169
                172 -> 21
                173 -> 246
                174 -> 109
                175 -> 43
                176 -> 143
                177 -> 126
                178 -> 114
                179 -> 250
                180 -> 186
                181 -> 160
                182 -> 113
                183 -> 131
                184 -> 38
                185 -> 208
                186 -> 34
                187 -> 144
                188 -> 142
                189 -> 15
                190 -> 69
                191 -> 8
                192 -> 232
                193 -> 151
                194 -> 156
                195 -> 108
                196 -> 201
                197 -> 0
                198 -> 86
                199 -> 166
                200 -> 111
                201 -> 68
                202 -> 133
                203 -> 164
                204 -> 196
                205 -> 16
                206 -> 27
                207 -> 231
                208 -> 180
                209 -> 179
                210 -> 64
                211 -> 162
                212 -> 77
                213 -> 100
                214 -> 146
                215 -> 233
                216 -> 75
                217 -> 23
                218 -> 150
                219 -> 28
                220 -> 9
                221 -> 243
                222 -> 136
                223 -> 140
                224 -> 239
                225 -> 98
                226 -> 237
                227 -> 93
                228 -> 99
                229 -> 91
                230 -> 154
                231 -> 49
                232 -> 210
                233 -> 253
                234 -> 13
                235 -> 48
                236 -> 235
                237 -> 165
                238 -> 78
                239 -> 30
                240 -> 189
                241 -> 220
                242 -> 11
                243 -> 153
                244 -> 18
                245 -> 55
                246 -> 159
                247 -> 125
                248 -> 230
                249 -> 107
                250 -> 92
                251 -> 120
                252 -> 242
                253 -> 254
                254 -> 203
                else -> 50
            }
        }

        // Resolves an encoded string constant, caching the result per slot
        private fun decodeString(id: Int, key: Int, salt: Int): String {
            // The slot comes from the caller's id and salt; only the low 16 bits are kept, and the
            // result indexes both 15-entry tables directly.
            val slot = (id xor salt xor 0x64c) and 0xffff
            if (decodedStrings[slot] == null) {
                val chars = encodedStrings[slot]!!.toCharArray()
                // The seed depends only on the first encoded character, so it is fixed per string
                // regardless of the caller's key.
                val seed = seedFor(chars[0].code and 0xff)
                val mixed = key xor salt
                // Each key byte has the seed subtracted modulo 256; for example, a low byte of 10
                // with seed 30 gives -20, which is corrected to 236.
                var low = (mixed and 0xff) - seed
                if (low < 0) {
                    low += 256
                }
                var high = ((mixed and 0xffff) ushr 8) - seed
                if (high < 0) {
                    high += 256
                }
                // Even positions use the low key and odd positions the high key. After each
                // character, that key is rotated right by 3 within 8 bits and XORed with the
                // decoded character, so each output depends on all earlier ones on the same side;
                // for key 9 the rotation gives 33 before the XOR.
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor low).toChar()
                        low = (((low ushr 3) or (low shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor high).toChar()
                        high = (((high ushr 3) or (high shl 5)) xor chars[j].code) and 0xff
                    }
                }
                // The result is interned and cached, so later calls for the same slot return the
                // same instance without decoding again.
                decodedStrings[slot] = String(chars).intern()
            }
            return decodedStrings[slot]!!
        }
    }
}
