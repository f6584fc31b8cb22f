/*
 * Converts a Swing component's state into properties of Be UI model controls: visibility,
 * enablement, focus, tooltip, borders, insets, explicit sizes and mnemonic text. It also sends
 * synthetic clicks and checks whether a component sits in a modal-like window. The BeControl
 * extensions return either the receiver or a decorated control, so callers chain them; withBorder
 * falls back to withMargin(Insets), which in turn calls the DSL withMargin. Two string constants
 * come from decodeString, which reads the encodedStrings table filled by the init block and caches
 * each result per slot.
 */
package com.jetbrains.rdserver.ui.converters.utils

import com.intellij.codeInsight.codeVision.ui.popup.layouter.center
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.ui.ClickListener
import com.intellij.ui.border.IdeaTitledBorder
import com.intellij.ui.border.NamedBorder
import com.intellij.util.ui.JBInsets
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.ReflectiveCalls
import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.BeTitledBorder
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.ui.bedsl.dsl.util.BeMarginsBuilder.Companion.margin
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withPreferredSize
import com.jetbrains.rd.ui.bedsl.util.BeUtil.Companion.descale
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import java.awt.Color
import java.awt.Component
import java.awt.Dialog
import java.awt.Dimension
import java.awt.Insets
import java.awt.Point
import java.awt.Rectangle
import java.awt.Window
import java.awt.event.MouseEvent
import java.lang.reflect.InvocationTargetException
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities
import javax.swing.plaf.UIResource
import org.jetbrains.annotations.Nls

object ComponentConverterUtil {
  // Strings are kept in an encoded table and decoded on first use
  private val chunkMasks = intArrayOf(83, 100, 14, 119, 46, 123, 46)
  private val encodedStrings = arrayOfNulls<String>(20)
  private val decodedStrings = arrayOfNulls<String>(20)

  init {
    var count = 0
    // Each entry gives the data, the length of its first chunk and a key. Every character of a
    // chunk is XORed with the key and a mask that repeats every 7 characters; the character after
    // a chunk gives the next chunk's length. The chunks are stored in encodedStrings in order.
    for ((data, firstLength, key) in listOf(Triple("", 6, 34), Triple("", 33, 106))) {
      var position = 0
      var length = firstLength
      while (true) {
        val chars = data.substring(position, position + length).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (key xor chunkMasks[i % 7])).toChar()
        }
        encodedStrings[count++] = String(chars).intern()
        position += length
        if (position >= data.length) break
        length = data[position].code
        position++
      }
    }
  }

  /**
   * Copies the four Swing flags onto the control; a hidden component gets invisibleState, which
   * defaults to Hidden.
   */
  fun BeControl.initDefaultProperties(component: JComponent,
                                      invisibleState: ControlVisibility = ControlVisibility.Hidden) {
    visible.set(component.getControlVisibility(invisibleState))
    enabled.set(component.isEnabled())
    focusable.set(component.isFocusable())
    tooltip.set(component.getToolTipText())
  }

  fun Component.getControlVisibility(invisibleState: ControlVisibility = ControlVisibility.Hidden): ControlVisibility {
    return if (!isVisible) invisibleState
    else ControlVisibility.Visible
  }

  /**
   * True only when all four sides are zero; a negative side counts as non-empty.
   */
  fun Insets.isEmpty(): Boolean {
    return if (left == 0 && top == 0 && right == 0 && bottom == 0) true else false
  }

  /**
   * All-zero insets return the receiver unchanged, so no empty margin is added. JBInsets values
   * are passed through descale, while plain Insets are used as they are.
   */
  fun BeControl.withMargin(insets: Insets): BeControl {
    if (insets.isEmpty()) return this

    val m = if (insets is JBInsets) margin(insets.left.descale(), insets.top.descale(), insets.right.descale(), insets.bottom.descale())
    else margin(insets.left, insets.top, insets.right, insets.bottom)

    // m is a BeMargin, so this calls the imported DSL overload rather than recursing into this
    // function.
    return this.withMargin(m)
  }

  /**
   * Unlike withMargin(Insets), this never descales, even for JBInsets.
   */
  fun Insets.toBeMargin(): BeMargin {
    return margin(left, top, right, bottom)
  }

  fun String.toBeLabel(): BeLabel {
    val label = BeLabel(false)
    label.text.set(this)
    return label
  }

  /**
   * Toolbars and editor components always keep their border unconverted, a JTree only inside a
   * scroll pane, and any other component only when it is invisible inside a tree grid.
   */
  private fun Component.doNotConvertBorder(conversionContext: BeConversionContext): Boolean {
    if (this is ActionToolbar || this is EditorComponentImpl) {
      return true
    }
    if (this is JTree) {
      return conversionContext == BeConversionContext.SCROLL_PANE
    }
    val uxTweak = !isVisible && conversionContext == BeConversionContext.TREE_GRID
    return uxTweak
  }

  /**
   * The checks run in order: skipped components, a null border, a titled border, the two status
   * bar widget named borders, and then any other border. A titled border becomes a BeTitledBorder
   * from its title, its left inside inset and its outside insets. Any other border is reduced to a
   * margin from getBorderInsets.
   */
  fun BeControl.withBorder(component: JComponent, conversionContext: BeConversionContext): BeControl {
    if (component.doNotConvertBorder(conversionContext)) return this
    val border = component.border ?: return this

    if (border is IdeaTitledBorder) return this.withBorder(BeTitledBorder(border.title, border.insideInsets.left,
                                                                          border.outsideInsets.toBeMargin()))
    if (border is NamedBorder && border.name == JBUI.CurrentTheme.StatusBar.Widget.borderName()) {
      return this
    }
    
    if (border is NamedBorder && border.name == JBUI.CurrentTheme.StatusBar.Widget.iconBorderName()) {
      return this
    }

    return this.withMargin(border.getBorderInsets(component))
  }

  // Size properties are converted only for popups and tree grids
  private fun BeConversionContext.shouldConvertSizeConstraints() : Boolean {
    return when(this) {
      BeConversionContext.POPUP, BeConversionContext.TREE_GRID -> {
        true
      }
      else -> false
    }
  }

  /**
   * Only sizes set explicitly on the component are copied, and only when both dimensions are
   * positive. For example, a preferred size set to 200x0 is skipped. The values are passed on
   * without descaling.
   */
  fun BeControl.withSizeConstraints(component: JComponent, conversionContext: BeConversionContext): BeControl {
    if (!conversionContext.shouldConvertSizeConstraints()) {
      return this
    }

    var result = this

    if (component.isPreferredSizeSet && component.preferredSize.isNotEmpty()) {
      result = result.withPreferredSize(component.preferredSize.width, component.preferredSize.height)
    }
    if (component.isMaximumSizeSet && component.maximumSize.isNotEmpty()) {
      result = result.withMaxSize(component.maximumSize.width, component.maximumSize.height)
    }
    if (component.isMinimumSizeSet && component.minimumSize.isNotEmpty()) {
      result = result.withMinSize(component.minimumSize.width, component.minimumSize.height)
    }
    return result
  }

  /**
   * BeRichText receives the text with the foreground only when that colour is custom, and BeLabel
   * receives plain text. For any other BeAbstractText subtype the text is not written, but
   * processMnemonic has still set shortcutIndex.
   */
  internal fun BeAbstractText.setTextFrom(@Nls text: String?, currentForeground: Color? = null, mnemonicIndex: Int = -1) {
    val textWithoutMnemonic = processMnemonic(text, mnemonicIndex)

    when (this) {
      is BeRichText -> this.text.set(textWithoutMnemonic.toRichText(currentForeground.getCustomForeground()))
      is BeLabel -> this.text.set(textWithoutMnemonic)
    }
  }

  /**
   * Null text is treated as empty. An explicit mnemonicIndex of 0 or more is used as it is and the
   * text is kept, so an index of 2 sets shortcutIndex to 2. A negative index makes UIUtil derive
   * the index from the text and remove the mnemonic marker.
   */
  private fun BeAbstractText.processMnemonic(@Nls text: String?, mnemonicIndex: Int): String {
    val textF = text ?: ""

    // When the text starts with this decoded prefix, ignoring case, it is returned untouched and
    // shortcutIndex is left as it was.
    if (textF.startsWith(decodeString(-1963035390 - -16015, -1963035390 - -22616, 67544618725975L.toInt()), true)) {
      return textF
    }

    val actualShortcutIndex = if (mnemonicIndex >= 0) mnemonicIndex else UIUtil.getDisplayMnemonicIndex(textF)
    val actualText = if (mnemonicIndex < 0) UIUtil.removeMnemonic(textF) else textF

    shortcutIndex.set(actualShortcutIndex)
    return actualText
  }

  /**
   * A non-UIResource colour is returned unchanged, and null stays null.
   */
  internal fun Color?.getCustomForeground(): Color? {
    // UIResource colors are not treated as custom ones
    if (this is UIResource) {
      return null
    }

    return this
  }

  /**
   * A non-empty controlId wins; otherwise the dataId's string form is used, or an empty string
   * when neither is set.
   */
  internal fun BeControl.getControlOrDataId(): String {
    val controlIdValue = controlId.value
    if (controlIdValue.isNotEmpty()) return controlIdValue

    return dataId.valueOrNull?.toString() ?: ""
  }

  /**
   * The click lands at the centre of bounds, or at (0, 0) when bounds is null, and is dispatched
   * straight through IdeEventQueue on the calling thread.
   */
  internal fun JComponent.sendSyntheticClick(clickCount: Int, bounds: Rectangle?) {
    val p = bounds?.center ?: Point()
    // The event time comes from a method resolved at runtime
    val time = try {
      ReflectiveCalls.resolveMethod(3622986783802149871L, 96644942869451L)
        .invoke(null, *ReflectiveCalls.callArguments()) as Long
    }
    catch (e: InvocationTargetException) {
      // Rethrows the exception raised inside the invoked method, so callers see it instead of the
      // reflection wrapper.
      throw e.targetException
    }
    val e = ClickListener.SyntheticClickEvent(this, time, 1024, p.x, p.y, clickCount, false, MouseEvent.BUTTON1)
    IdeEventQueue.getInstance().dispatchEvent(e)
  }

  /**
   * Null components and components with no window ancestor return false. Otherwise the result is
   * true when the window or an owner is modal, or when its root pane's settings host property is
   * exactly true. It is also true when the root pane has any non-null value under the decoded key.
   */
  internal fun isComponentInModalWindowLikeContext(component: Component?): Boolean {
    if (component == null) return false
    val w = SwingUtilities.getWindowAncestor(component) ?: return false
    if (isWindowOrItsAncestorModal(w)) return true

    val isSettingsHostWindow = (w as? RootPaneContainer)?.rootPane?.getClientProperty(
      BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true
    if (isSettingsHostWindow) return true

    return (w as? RootPaneContainer)?.rootPane?.getClientProperty(
      decodeString(-1704041070 - -22011, -1704041070 - -15258, 39536877992521L.toInt())) != null
  }

  /**
   * Walks up the owner chain recursively and stops at the first modal Dialog; a window without an
   * owner ends the walk with false.
   */
  internal fun isWindowOrItsAncestorModal(window: Window): Boolean {
    if (window is Dialog && window.isModal) return true

    return window.owner?.let { isWindowOrItsAncestorModal(it) } ?: false
  }

  private fun Dimension.isNotEmpty(): Boolean {
    return this.width > 0 && this.height > 0
  }

  /**
   * The slot is the low 16 bits of index xor key xor a fixed mask; it must fall inside the
   * 20-entry tables and hold an encoded entry, or the !! throws. A cached result returns at once.
   */
  private fun decodeString(index: Int, seed: Int, key: Int): String {
    val slot = (index xor key xor 0xffffc1d6.toInt()) and 0xffff
    decodedStrings[slot]?.let { return it }
    val chars = encodedStrings[slot]!!.toCharArray()
    // The shift is looked up from the first encoded character, before any character is changed.
    val shift = substitutionTable[chars[0].code and 0xff]
    val mixed = seed xor key
    // The low byte and the second byte of seed xor key, minus the shift and wrapped into 0..255,
    // seed separate keys for even and odd positions.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) evenKey += 256
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) oddKey += 256
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenKey).toChar()
        // After each character, its key is rotated right by 3 within 8 bits and XORed with the
        // decoded character, so each output depends on the earlier outputs at its parity.
        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddKey).toChar()
        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
      }
    }
    val decoded = String(chars).intern()
    decodedStrings[slot] = decoded
    return decoded
  }

  /**
   * Holds 256 entries, indexed by the low byte of an entry's first encoded character.
   */
  private val substitutionTable = intArrayOf(
    53, 187, 33, 252, 20, 31, 147, 110, 41, 81,
    202, 25, 218, 168, 26, 152, 22, 191, 143, 99,
    170, 242, 204, 241, 85, 10, 72, 194, 97, 83,
    105, 46, 66, 58, 163, 137, 93, 149, 140, 179,
    115, 205, 61, 183, 56, 164, 3, 77, 86, 75,
    9, 237, 228, 144, 156, 111, 251, 254, 49, 5,
    199, 78, 225, 209, 71, 30, 210, 158, 117, 142,
    224, 196, 198, 51, 67, 233, 245, 54, 226, 211,
    34, 14, 159, 216, 189, 165, 15, 18, 223, 55,
    119, 166, 138, 215, 57, 123, 222, 47, 13, 206,
    38, 145, 195, 100, 203, 130, 69, 175, 139, 24,
    17, 126, 188, 87, 151, 240, 48, 21, 96, 146,
    201, 227, 217, 132, 44, 150, 1, 127, 234, 73,
    250, 16, 148, 68, 253, 221, 23, 64, 229, 104,
    235, 52, 103, 59, 60, 42, 80, 82, 79, 2,
    32, 160, 11, 243, 91, 109, 174, 136, 43, 50,
    29, 154, 128, 95, 8, 125, 190, 62, 129, 6,
    35, 7, 4, 181, 12, 184, 178, 236, 102, 76,
    161, 244, 27, 176, 106, 197, 114, 63, 157, 40,
    219, 186, 167, 153, 255, 213, 141, 180, 131, 89,
    116, 208, 88, 19, 121, 135, 120, 212, 193, 177,
    70, 0, 107, 101, 173, 98, 231, 155, 84, 133,
    112, 169, 247, 162, 28, 124, 249, 239, 230, 182,
    238, 74, 172, 248, 37, 94, 36, 65, 45, 185,
    232, 90, 134, 92, 246, 113, 118, 192, 108, 214,
    171, 207, 200, 220, 122, 39
  )

}
