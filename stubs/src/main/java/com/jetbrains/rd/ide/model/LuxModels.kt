// Stand-in for the RPC framework's generated Lux models (com.jetbrains.rd.ide.model; the maker's, not fetched): the
// input events a client sends for the host windows it is shown, references to those windows, and a host component shown
// on the client as a control.
package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.uiautomation.BeControl

sealed class LxWindowRef
object LxIdeFrameRef : LxWindowRef()
object LxNonLuxWindowRef : LxWindowRef()
data class LxLuxWindowRef(val id: Int) : LxWindowRef()
data class LxPopupWindowRef(val id: Int) : LxWindowRef()

abstract class LxEvent {
  abstract val time: Long
}

/** [id] is the AWT event id (KEY_PRESSED, ...). */
data class LxKeyEvent(val id: Int, val keyCode: Int, val keyChar: Char, val modifiers: Int, override val time: Long) : LxEvent()

abstract class LxMouseEventBase : LxEvent() {
  abstract val id: Int
  abstract val x: Int
  abstract val y: Int
  abstract val modifiers: Int
}

data class LxMouseEvent(override val id: Int, override val x: Int, override val y: Int, val button: Int, val clickCount: Int,
                        override val modifiers: Int, override val time: Long) : LxMouseEventBase()

data class LxInputMethodEvent(val text: String, val committedCharacterCount: Int, val selectPreviousCharacter: Boolean,
                              override val time: Long) : LxEvent()

data class LxWindowEvent(val id: Int, val opposite: LxWindowRef?, override val time: Long) : LxEvent()

class LxLocalBeControl(val control: BeControl)

/** The client's input to the host windows Lux shows it, by window id. */
class LuxModel {
  val input = com.jetbrains.rd.util.reactive.Signal<Pair<Int, LxEvent>>()
}

val com.jetbrains.rd.framework.IProtocol.luxModel: LuxModel get() = getOrCreateExtension(LuxModel::class.java) { LuxModel() }
