// Stand-in for the IDE's empty-state text (host API, not fetched).
package com.intellij.util.ui

class StatusText {
  var text: String = ""
}

interface ComponentWithEmptyText {
  val emptyText: StatusText
}
