package com.intellij.cwm.guest

import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project

/** Counts the guests of a project (a project service). */
class GuestCounterService(private val project: Project) {
  fun getCurrentGuests(): Int = ClientSessionsManager.getProjectSessions(project, ClientKind.GUEST).size
}
