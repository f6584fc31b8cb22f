// Stand-in for the remote-development platform's Lux helpers (the maker's, not fetched): a client's input events
// as AWT events aimed at a host window, and writing a private field.
package com.jetbrains.rd.platform.codeWithMe.lux.util

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.ide.model.LxInputMethodEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxMouseEventBase
import com.jetbrains.rd.ide.model.LxWindowEvent
import com.jetbrains.rd.ide.model.LxWindowRef
import java.awt.AWTEvent
import java.awt.Window
import java.awt.event.InputMethodEvent
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.awt.event.WindowEvent
import java.awt.font.TextHitInfo
import java.text.AttributedString

fun LxKeyEvent.fromLx(clientId: ClientId, target: Window): AWTEvent? =
  KeyEvent(target.focusOwner ?: target, id, time, modifiers, keyCode, keyChar)

fun LxMouseEventBase.fromLx(clientId: ClientId, target: Window, popupTrigger: Boolean, refEvent: MouseEvent?): AWTEvent? {
  val button = (this as? com.jetbrains.rd.ide.model.LxMouseEvent)?.button ?: MouseEvent.NOBUTTON
  val clicks = (this as? com.jetbrains.rd.ide.model.LxMouseEvent)?.clickCount ?: 0
  return MouseEvent(target, id, time, modifiers, x, y, clicks, popupTrigger, button)
}

fun LxInputMethodEvent.fromLx(clientId: ClientId, target: Window): AWTEvent? {
  val source = target.focusOwner ?: return null
  val iterator = if (text.isEmpty()) null else AttributedString(text).iterator
  return InputMethodEvent(source, InputMethodEvent.INPUT_METHOD_TEXT_CHANGED, time, iterator, committedCharacterCount,
                          TextHitInfo.leading(text.length), null)
}

fun LxWindowEvent.fromLx(clientId: ClientId, target: Window, resolve: (LxWindowRef?) -> Window?): AWTEvent? =
  WindowEvent(target, id, resolve(opposite))

/** Sets the field [name] (declared in this object's class or a superclass), private or not. */
fun Any.setField(name: String, value: Any?) {
  val field = generateSequence<Class<*>>(javaClass) { it.superclass }.firstNotNullOf { cl -> cl.declaredFields.firstOrNull { it.name == name } }
  field.isAccessible = true
  field.set(this, value)
}
