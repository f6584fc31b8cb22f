// Stand-in for the remote-UI DSL's tree helpers (the maker's, not fetched): a control and all controls inside it.
package com.jetbrains.rd.ui.bedsl.extensions

import com.jetbrains.ide.model.uiautomation.BeControl

fun BeControl.descendants(): Sequence<BeControl> = sequenceOf(this) + children.asSequence().flatMap { it.descendants() }

inline fun <reified T : BeControl> BeControl.descendantsOfType(): Sequence<T> = descendants().filterIsInstance<T>()
