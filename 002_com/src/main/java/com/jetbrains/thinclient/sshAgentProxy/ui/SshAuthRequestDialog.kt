/*
 * Builds a modal dialog that shows which local process is asking for SSH authentication and lets
 * the user pick a forwarding mode and an access type. createAuthRequestPanel assembles a UI DSL
 * panel whose controls are bound to properties derived from AuthDialogState. It places that panel
 * above a hidden, read-only text area holding the requester's process tree or command line. The
 * bound values reach the state only when applyChangesToState calls DialogPanel.apply. The
 * commandLineVisible property connects the toggle link to the text area, and every message key and
 * layout constraint passes through the companion's cached decode table.
 */
package com.jetbrains.thinclient.sshAgentProxy.ui

import com.intellij.icons.AllIcons
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.ui.DialogBuilder
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.IntelliJSpacingConfiguration
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.TopGap
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected
import com.intellij.ui.dsl.builder.toMutableProperty
import com.intellij.ui.dsl.builder.toNullableProperty
import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.sshAgentProxy.ForwardingType
import com.jetbrains.thinclient.sshAgentProxy.ProvideAccessType
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.awt.BorderLayout
import java.awt.Dimension
import java.nio.file.Path
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.ScrollPaneConstants
import javax.swing.SwingUtilities
import kotlin.io.path.exists

class SshAuthRequestDialog(
  private val coroutineScope: CoroutineScope,
  private val authDialogState: AuthDialogState,
  requesterProcess: SshRequesterProcessInfo,
) : DialogBuilder() {
	/**
	 * Shared by the toggle link and the text area. It starts false, so the area starts hidden, and
	 * both react through afterChange listeners.
	 */
	private val commandLineVisible = AtomicProperty(false)
	private val dialogPanel: DialogPanel

	init {
		val (panel, dialogPanel) = createAuthRequestPanel(
			authDialogState,
			requesterProcess,
		)
		// Keeps the DSL panel rather than the wrapper, because only the DSL panel carries the
		// bindings that applyChangesToState must apply.
		this.dialogPanel = dialogPanel
		setCenterPanel(panel)
		// The cancel action is added before the OK action; each button's label is replaced with a
		// bundle message.
		addCancelAction().setText(PlatformFrontendSplitBundle.message(decode(-1084147306, 1084158255, 34663596913770L.toInt())))
		addOkAction().setText(PlatformFrontendSplitBundle.message(decode(-1084147311, -1084130171, 34663596913770L.toInt())))
		setTitle(PlatformFrontendSplitBundle.message(decode(-1084147312, 1084147620, 34663596913770L.toInt())))
	}

	fun applyChangesToState() {
		// Copies the current control values through every binding into the properties built from
		// authDialogState. Until this runs, nothing the user changed is visible in the state.
		dialogPanel.apply()
	}

	private fun createAuthRequestPanel(
		authDialogState: AuthDialogState,
		requesterProcess: SshRequesterProcessInfo,
	): Pair<JPanel, DialogPanel> {
		val panel = panel {
			row {
				label(PlatformFrontendSplitBundle.message(decode(-5206418, -5180477, 53004186207134L.toInt())))
			}
			panel {
												// Setting the vertical gap to zero packs the pid and
												// executable rows tightly under the heading label.
												val spacingConfiguration = object : IntelliJSpacingConfiguration() {
													override val verticalComponentGap: Int = 0
												}
												customizeSpacingConfiguration(spacingConfiguration) {
													row {
														comment(PlatformFrontendSplitBundle.message(decode(1496622985, 1496627213, 64842617907813L.toInt()))).gap(RightGap.SMALL)
														label(requesterProcess.pid.toString())
													}
													row {
														comment(PlatformFrontendSplitBundle.message(decode(-143649576, 143644310, 8752999717171L.toInt()))).gap(RightGap.SMALL)
														label(requesterProcess.executable.toString())
													}
												}
											}
			// The two radio buttons carry ForwardingType values, and the bind call at the end of
			// this group maps the selected one to the state's forwarding type.
			buttonsGroup("") {
				row {
					radioButton(PlatformFrontendSplitBundle.message(decode(671627003, -671622162, 124546133293842L.toInt())), ForwardingType.LocalAgent)
						.gap(RightGap.SMALL)
					icon(AllIcons.General.ContextHelp)
						.applyToComponent {
							toolTipText = PlatformFrontendSplitBundle.message(decode(1871877532, -1871896393, 120784942192762L.toInt()))
						}
				}
				row {
					val keyPathRadioButton = radioButton(PlatformFrontendSplitBundle.message(decode(-748570504, 748556926, 134453202646429L.toInt())), ForwardingType.SpecifiedKey)
						.gap(RightGap.SMALL)
					textFieldWithBrowseButton(PlatformFrontendSplitBundle.message(decode(-748570503, -748570321, 134453202646429L.toInt())))
						.align(AlignX.FILL)
						.onChanged {
							// Editing the path selects the specified-key radio, so a typed path
							// takes effect without a second click.
							keyPathRadioButton.selected(true)
						}
						.validationOnApply {
							// The path is checked only while the state's forwarding type is
							// SpecifiedKey; with the local agent selected, any text passes.
							if (authDialogState.connectionParams.forwardingType == ForwardingType.SpecifiedKey) {
								validateKeyPathInput(it.text, authDialogState.connectionParams.autodetectedKeyPath)
							}
							else null
						}
						.bindText(keyTextFieldProperty(authDialogState.connectionParams))
						.apply {
							// keyPathAutoDetect receives this field's cell and runs on the IO
							// dispatcher in the dialog's scope. It is launched once each time the
							// panel is built.
							coroutineScope.launch(Dispatchers.IO) {
								keyPathAutoDetect(authDialogState, this@apply)
							}
						}
				}
			}.bind(forwardingTypeProperty(authDialogState.connectionParams).toMutableProperty(), ForwardingType::class.java)
			row(PlatformFrontendSplitBundle.message(decode(-445566544, -445549397, 90425795902530L.toInt()))) {
				// Offers every ProvideAccessType entry in declaration order. bindItem needs a
				// nullable property, hence the toNullableProperty adapter.
				comboBox(ProvideAccessType.entries)
					.align(AlignX.FILL)
					.bindItem(
						accessTypeProperty(authDialogState).toNullableProperty()
					)
			}.topGap(TopGap.SMALL)
			row {
								// Clicking flips commandLineVisible. The listener below then
								// recomputes the text, because the link's initial text is fixed
								// when the row is built.
								link(getLinkText(this@SshAuthRequestDialog)) {
									commandLineVisible.set(!commandLineVisible.get())
								}.applyToComponent {
									commandLineVisible.afterChange {
										@Suppress("DialogTitleCapitalization")
										text = getLinkText(this@SshAuthRequestDialog)
									}
								}
							}
		}
		return JPanel(BorderLayout()).also {
			it.add(panel, decode(-1860157486, 1860167329, 94461650563627L.toInt()))
			// A missing process tree means the flat command line is shown. That text is
			// word-wrapped with no horizontal scrollbar, while a tree keeps its lines and scrolls
			// sideways as needed.
			val noTree = requesterProcess.processTree == null
			val text = requesterProcess.processTree ?: requesterProcess.fullCommandLine
			val commandLineText = JTextArea(text).also { commandLine ->
				commandLine.lineWrap = noTree
				commandLine.wrapStyleWord = noTree
				// Five rows fix the area's preferred height when it is revealed; longer text
				// scrolls vertically.
				commandLine.rows = 5
				commandLine.isEditable = false
			}
			val scrollPane = ScrollPaneFactory.createScrollPane(commandLineText, true)
			// Read once at build time, so the area starts hidden; later changes go through
			// lineVisibilityChanged.
			scrollPane.isVisible = commandLineVisible.get()
			scrollPane.horizontalScrollBarPolicy = if (noTree) {
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
			}
			else {
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
			}
			scrollPane.verticalScrollBarPolicy = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED
			// This is a second listener on the same property as the link's, so one click updates
			// both the link text and the area.
			commandLineVisible.afterChange {
				lineVisibilityChanged(scrollPane, it)
			}
			it.add(scrollPane, decode(-1860157476, 1860173697, 94461650563627L.toInt()))
			// A width of -1 is not used here; only the 450-pixel minimum width is meant, and the
			// height of -1 is left to the layout.
			it.minimumSize = Dimension(450, -1)
		} to panel
	}

	private fun lineVisibilityChanged(scrollPane: JScrollPane, it: Boolean) {
		// Before the component is inside a window, or while that window is not showing, the call
		// returns without touching the scroll pane.
		val window = SwingUtilities.windowForComponent(scrollPane) ?: return
		if (!window.isShowing) {
			return
		}
		else {
			scrollPane.isVisible = it
			scrollPane.revalidate()
			window.revalidate()
			val h = window.preferredSize.height
			// Revalidating first lets preferredSize include or drop the text area. The window then
			// grows or shrinks in height while keeping its current width.
			window.setSize(window.width, h)
		}
	}

	private fun validateKeyPathInput(text: String, autoDetectedKeyPath: String?): ValidationInfo? {
		// An empty field is accepted when an autodetected key path is present and exists on disk.
		// Otherwise the typed text itself is checked.
		if (text.isEmpty() && autoDetectedKeyPath?.let { Path.of(autoDetectedKeyPath).exists() } == true) {
			return null
		}
		val path = Path.of(text)
		if (!path.exists()) {
			// The returned ValidationInfo blocks applying the dialog and shows the bundle message
			// beside the field.
			return ValidationInfo(PlatformFrontendSplitBundle.message(decode(-1887734526, 1887752880, 128391864596726L.toInt())))
		}
		return null
	}

	/**
	 * Chooses between two bundle messages by the current value of commandLineVisible.
	 */
	private fun getLinkText(@Suppress("unused") dialog: SshAuthRequestDialog): String = when (commandLineVisible.get()) {
		true -> PlatformFrontendSplitBundle.message(decode(-1130820831, -1130822424, 29677093209854L.toInt()))
		false -> PlatformFrontendSplitBundle.message(decode(-1130820832, 1130810844, 29677093209854L.toInt()))
	}

	private companion object {
		private val encodedStrings: Array<String?>
		private val decodedStrings: Array<String?>

		init {
			// Both tables hold 35 entries, and decode indexes them directly, so any computed index
			// of 35 or more throws.
			val strings = arrayOfNulls<String>(35)
			val count = unpack("", 14, 26, strings, 0)
			// The second block is written starting at the index the first call returned, so its
			// entries follow the first block's.
			unpack("", 57, 116, strings, count)
			encodedStrings = strings
			decodedStrings = arrayOfNulls(35)
		}

		// Splits a length-prefixed block into chunks and unmasks each one into the table.
		private fun unpack(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
			var index = start
			var offset = 0
			var length = firstLength
			while (true) {
				// Each chunk length must be at least one, because the do-while loop writes
				// position 0 before checking the size.
				val chars = data.substring(offset, offset + length).toCharArray()
				var position = 0
				do {
					// The mask cycles every seven characters. For example, position 9 gives 9 % 7
					// = 2, so that character is XORed with key xor 48.
					chars[position] = (chars[position].code xor (key xor chunkMask(position))).toChar()
					position++
				} while (position < chars.size)
				target[index++] = String(chars).intern()
				offset += length
				if (offset >= data.length) {
					return index
				}
				// After each chunk, the code of the next character gives the length of the
				// following chunk, and that character is then skipped.
				length = data[offset].code
				offset++
			}
		}

		private fun chunkMask(position: Int): Int = when (position % 7) {
			0 -> 124
			1 -> 112
			2 -> 48
			3 -> 53
			4 -> 12
			5 -> 79
			else -> 17
		}

		// Resolves a table entry on first use and caches the result.
		private fun decode(selector: Int, mask: Int, key: Int): String {
			// The three arguments are combined to form the table slot, so each call site's
			// constants pick exactly one entry.
			val index = (selector xor key xor 0x4dff) and 0xffff
			if (decodedStrings[index] == null) {
				val chars = encodedStrings[index]!!.toCharArray()
				// The low byte of the entry's first character selects a seed through seedFor, and
				// both running keys are reduced by that seed.
				val seed = seedFor(chars[0].code and 0xff)
				val mixed = mask xor key
				// The result wraps into 0..255. For example, if the low byte of mixed is 10 and
				// the seed is 20, then 10 - 20 = -10, which becomes 246.
				var evenKey = (mixed and 0xff) - seed
				if (evenKey < 0) {
					evenKey += 256
				}
				var oddKey = ((mixed and 0xffff) ushr 8) - seed
				if (oddKey < 0) {
					oddKey += 256
				}
				for (position in chars.indices) {
					if (position % 2 == 0) {
						chars[position] = (chars[position].code xor evenKey).toChar()
						// The key is rotated right by 3 within a byte and XORed with the character
						// just produced. For example, a key of 9 rotates to 33 before the XOR, so
						// every later character depends on the ones before it.
						evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
					}
					else {
						chars[position] = (chars[position].code xor oddKey).toChar()
						oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
					}
				}
				// Interned and stored, so each later call with the same arguments returns the
				// cached string without redoing the XOR pass.
				decodedStrings[index] = String(chars).intern()
			}
			return decodedStrings[index]!!
		}

		/**
		 * A fixed lookup from a byte to a seed. The explicit cases cover 0 through 254, and every
		 * other value, 255 included, maps to 3.
		 */
		private fun seedFor(value: Int): Int = when (value) {
			0 -> 221
			1 -> 152
			2 -> 228
			3 -> 65
			4 -> 241
			5 -> 44
			6 -> 107
			7 -> 188
			8 -> 230
			9 -> 16
			10 -> 112
			11 -> 110
			12 -> 251
			13 -> 215
			14 -> 2
			15 -> 219
			16 -> 168
			17 -> 252
			18 -> 169
			19 -> 43
			20 -> 233
			21 -> 126
			22 -> 95
			23 -> 167
			24 -> 179
			25 -> 41
			26 -> 229
			27 -> 14
			28 -> 8
			29 -> 7
			30 -> 92
			31 -> 236
			32 -> 103
			33 -> 101
			34 -> 180
			35 -> 224
			36 -> 32
			37 -> 239
			38 -> 78
			39 -> 128
			40 -> 206
			41 -> 134
			42 -> 122
			43 -> 5
			44 -> 130
			45 -> 29
			46 -> 242
			47 -> 255
			48 -> 150
			49 -> 142
			50 -> 144
			51 -> 148
			52 -> 226
			53 -> 0
			54 -> 61
			55 -> 147
			56 -> 79
			57 -> 191
			58 -> 55
			59 -> 207
			60 -> 222
			61 -> 59
			62 -> 125
			63 -> 113
			64 -> 225
			65 -> 46
			66 -> 26
			67 -> 218
			68 -> 11
			69 -> 48
			70 -> 66
			71 -> 209
			72 -> 133
			73 -> 85
			74 -> 243
			75 -> 171
			76 -> 88
			77 -> 42
			78 -> 1
			79 -> 15
			80 -> 68
			81 -> 202
			82 -> 154
			83 -> 82
			84 -> 139
			85 -> 192
			86 -> 145
			87 -> 20
			88 -> 117
			89 -> 50
			90 -> 123
			91 -> 106
			92 -> 132
			93 -> 17
			94 -> 156
			95 -> 72
			96 -> 124
			97 -> 194
			98 -> 77
			99 -> 170
			100 -> 114
			101 -> 204
			102 -> 54
			103 -> 33
			104 -> 36
			105 -> 174
			106 -> 34
			107 -> 63
			108 -> 45
			109 -> 69
			110 -> 129
			111 -> 196
			112 -> 189
			113 -> 141
			114 -> 98
			115 -> 136
			116 -> 162
			117 -> 250
			118 -> 186
			119 -> 164
			120 -> 40
			121 -> 146
			122 -> 22
			123 -> 39
			124 -> 238
			125 -> 213
			126 -> 159
			127 -> 246
			128 -> 60
			129 -> 138
			130 -> 116
			131 -> 232
			132 -> 198
			133 -> 200
			134 -> 27
			135 -> 161
			136 -> 223
			137 -> 151
			138 -> 197
			139 -> 74
			140 -> 35
			141 -> 211
			142 -> 153
			143 -> 49
			144 -> 163
			145 -> 190
			146 -> 75
			147 -> 83
			148 -> 143
			149 -> 127
			150 -> 205
			151 -> 227
			152 -> 47
			153 -> 187
			154 -> 155
			155 -> 71
			156 -> 184
			157 -> 89
			158 -> 51
			159 -> 100
			160 -> 115
			161 -> 23
			162 -> 87
			163 -> 165
			164 -> 135
			165 -> 244
			166 -> 86
			167 -> 149
			168 -> 253
			169 -> 21
			170 -> 245
			171 -> 240
			172 -> 64
			173 -> 24
			174 -> 193
			175 -> 81
			176 -> 217
			177 -> 52
			178 -> 31
			179 -> 176
			180 -> 208
			181 -> 210
			182 -> 234
			183 -> 157
			184 -> 108
			185 -> 6
			186 -> 121
			187 -> 94
			188 -> 158
			189 -> 93
			190 -> 177
			191 -> 73
			192 -> 19
			193 -> 56
			194 -> 105
			195 -> 199
			196 -> 53
			197 -> 182
			198 -> 175
			199 -> 216
			200 -> 91
			201 -> 237
			202 -> 97
			203 -> 203
			204 -> 13
			205 -> 102
			206 -> 120
			207 -> 231
			208 -> 195
			209 -> 90
			210 -> 254
			211 -> 18
			212 -> 76
			213 -> 9
			214 -> 160
			215 -> 25
			216 -> 38
			217 -> 104
			218 -> 166
			219 -> 140
			220 -> 96
			221 -> 12
			222 -> 28
			223 -> 67
			224 -> 131
			225 -> 137
			226 -> 80
			227 -> 214
			228 -> 30
			229 -> 212
			230 -> 249
			231 -> 111
			232 -> 57
			233 -> 173
			234 -> 220
			235 -> 185
			236 -> 235
			237 -> 58
			238 -> 181
			239 -> 183
			240 -> 70
			241 -> 37
			242 -> 201
			243 -> 99
			244 -> 172
			245 -> 248
			246 -> 4
			247 -> 178
			248 -> 119
			249 -> 118
			250 -> 84
			251 -> 109
			252 -> 62
			253 -> 10
			254 -> 247
			else -> 3
		}
	}

}
