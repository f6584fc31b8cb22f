package com.intellij.cwm.backend.session

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/** Holds the connection manager that a project's guests connect through (a project service). */
class GuestConnectionService {
  @Volatile private var connectionManager: Any? = null

  fun getConnectionManager(): Any? = connectionManager

  fun setConnectionManager(manager: Any?) {
    connectionManager = manager
  }

  companion object {
    fun getInstance(project: Project): GuestConnectionService = project.service()
  }
}
