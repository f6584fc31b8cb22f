package com.intellij.cwm.plugin.common.users

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.codeWithMe.model.RdUserModel

/** What a user is told or asked about following. */
object UserNotifications {
  private val LOG = logger<UserNotifications>()

  /** Asks whether to follow [user], who asked for it; a forced request is followed without asking. */
  fun askForFollowOtherUser(project: Project, user: RdUserModel, force: Boolean, onAccept: () -> Unit) {
    if (force || Messages.showYesNoDialog(CodeWithMeCommonBundle.message("follow.request", user.name),
                                          CodeWithMeCommonBundle.message("follow.request.title")) == Messages.YES) {
      onAccept()
    }
  }

  fun showFollowingRetargetNotification(project: Project, fromUser: RdUserModel, toUser: RdUserModel) {
    LOG.info(CodeWithMeCommonBundle.message("following.retargeted", fromUser.name, toUser.name))
  }
}
