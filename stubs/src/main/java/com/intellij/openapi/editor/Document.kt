// Stand-in for the IDE's documents (host API, not fetched): the text of a file being edited, in lines.
package com.intellij.openapi.editor

import com.intellij.openapi.vfs.VirtualFile

open class Document(text: String) {
  open var text: String = text

  /** The file the document was loaded from, if any. */
  var file: VirtualFile? = null

  val lineCount: Int get() = text.count { it == '\n' } + 1

  fun getLineStartOffset(line: Int): Int {
    require(line in 0 until lineCount) { "Wrong line: $line" }
    var offset = 0
    repeat(line) { offset = text.indexOf('\n', offset) + 1 }
    return offset
  }

  fun getLineEndOffset(line: Int): Int = text.indexOf('\n', getLineStartOffset(line)).let { if (it < 0) text.length else it }
}
