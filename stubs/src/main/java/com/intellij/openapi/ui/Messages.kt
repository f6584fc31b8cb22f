// Stand-in for the IDE's message dialogs (host API, not fetched): a headless host writes the message to the log
// and records it instead of showing a window.
package com.intellij.openapi.ui

import com.intellij.icons.AllIcons
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import javax.swing.Icon

object Messages {
  /** (title, message) of every error shown, in order. */
  @JvmStatic val shownErrors: MutableList<Pair<String?, String>> = java.util.concurrent.CopyOnWriteArrayList()

  const val YES: Int = 0
  const val NO: Int = 1

  /** With no one at the headless host to answer, every question is answered no. */
  @JvmStatic fun showYesNoDialog(message: String, title: String?): Int {
    Logger.getInstance(Messages::class.java).info("$title: $message (answered no)")
    return NO
  }

  @JvmStatic fun getErrorIcon(): Icon = AllIcons.General.BalloonError

  /** A message with an error icon is recorded as an error; others are only logged. */
  @JvmStatic fun showMessageDialog(project: Project?, message: String, title: String?, icon: Icon?) {
    if (icon == getErrorIcon()) showErrorDialog(message, title) else Logger.getInstance(Messages::class.java).info("$title: $message")
  }

  @JvmStatic fun showErrorDialog(message: String, title: String?) {
    shownErrors.add(title to message)
    Logger.getInstance(Messages::class.java).warn("$title: $message")
  }
}
