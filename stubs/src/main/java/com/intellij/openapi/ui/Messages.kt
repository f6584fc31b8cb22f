// Stand-in for the IDE's message dialogs (host API, not fetched): a headless host writes the message to the log
// and records it instead of showing a window.
package com.intellij.openapi.ui

import com.intellij.openapi.diagnostic.Logger

object Messages {
  /** (title, message) of every error shown, in order. */
  @JvmStatic val shownErrors: MutableList<Pair<String?, String>> = java.util.concurrent.CopyOnWriteArrayList()

  @JvmStatic fun showErrorDialog(message: String, title: String?) {
    shownErrors.add(title to message)
    Logger.getInstance(Messages::class.java).warn("$title: $message")
  }
}
