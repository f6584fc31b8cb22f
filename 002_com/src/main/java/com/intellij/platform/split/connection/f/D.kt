package com.intellij.platform.split.connection.f

import com.jetbrains.thinclient.reconnect.SessionInfo

/** The kind of session that statistics report. */
object D {
  fun I(sessionInfo: SessionInfo): String = sessionInfo.sessionType
}
