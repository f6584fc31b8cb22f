// Stand-in for the IDE's documents (host API, not fetched): the text of a file being edited.
package com.intellij.openapi.editor

import com.intellij.openapi.vfs.VirtualFile

class Document(var text: String) {
  /** The file the document was loaded from, if any. */
  var file: VirtualFile? = null
}
