/*
 * Shows a guest an error dialog for each way its session can end. Every dialog method passes a key
 * and an optional detail to show. show builds the title and the default text from the common
 * bundle, and the detail, when given, replaces the default text. The onClose callback runs after
 * the dialog returns.
 */
package com.intellij.cwm.frontend.notifications

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.ui.Messages

/** The dialogs a guest is shown when its session ends; closing one runs its `onClose`. */
object GuestNotifications {
  fun showGuestLimitReachedDialog(onClose: (() -> Unit)? = null) = show("guest.limit.reached", null, onClose)

  fun showNoRetriesLeftDialog(onClose: (() -> Unit)? = null) = show("no.retries.left", null, onClose)

  /**
   * The host id is shown as the whole message, in place of the bundled text.
   */
  fun showSessionNotFoundDialog(hostId: String, onClose: (() -> Unit)? = null) = show("session.not.found", hostId, onClose)

  fun showCwmConnectionDeclinedDialog(message: String?, onClose: (() -> Unit)? = null) = show("connection.declined", message, onClose)

  fun showFreeSessionEndedDialog(onClose: (() -> Unit)? = null) = show("free.session.ended", null, onClose)

  fun showKickedByHostDialog(onClose: (() -> Unit)? = null) = show("kicked.by.host", null, onClose)

  fun showSessionEndedByHostDialog(message: String?, onClose: (() -> Unit)? = null) = show("session.ended.by.host", message, onClose)

  fun showCwmHostExitingDialog(message: String?, onClose: (() -> Unit)? = null) = show("host.exiting", message, onClose)

  fun showCwmErrorDialog(message: String, onClose: (() -> Unit)? = null) = show("error", message, onClose)

  /**
   * Writes the bundled text to the log instead of showing anything.
   */
  fun showFollowingStoppedNotification(project: com.intellij.openapi.project.Project) =
    com.intellij.openapi.diagnostic.Logger.getInstance(GuestNotifications::class.java).info(CodeWithMeCommonBundle.message("following.stopped"))

  /**
   * For example, showKickedByHostDialog reads "dialog.title.kicked.by.host" and, with no detail,
   * "dialog.message.kicked.by.host".
   */
  private fun show(key: String, detail: String?, onClose: (() -> Unit)?) {
    val title = CodeWithMeCommonBundle.message("dialog.title.$key")
    // The title always comes from the bundle; only the message text can be overridden.
    Messages.showErrorDialog(detail ?: CodeWithMeCommonBundle.message("dialog.message.$key"), title)
    onClose?.invoke()
  }
}
