// Stand-in for the IDE's editor implementation (host API, not fetched): an editor and its Swing component.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.UserDataHolderBase
import javax.swing.JComponent

class EditorImpl : UserDataHolderBase(), Editor

class EditorComponentImpl(val editor: EditorImpl) : JComponent()
