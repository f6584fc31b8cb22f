package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.ApplicationManager

internal suspend fun exitApplication() {
    // force = false, exitConfirmed = true, restart = false
    ApplicationManager.getApplication()
        .exit(false, true, false)
}
