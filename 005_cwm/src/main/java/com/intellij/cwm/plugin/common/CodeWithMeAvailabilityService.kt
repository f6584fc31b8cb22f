package com.intellij.cwm.plugin.common

import com.intellij.openapi.application.ApplicationManager

/** Whether shared sessions can run in this application: there must be a running application to host them. */
object CodeWithMeAvailabilityService {
  @JvmStatic fun isAvailable(): Boolean = ApplicationManager.getApplication()?.isDisposed == false
}
