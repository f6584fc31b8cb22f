// Stand-in for the IDE's tool-window value types, manager and factory (host API, not fetched). The manager of a
// project is the per-client one of the current client when that client's session registers one.
package com.intellij.openapi.wm

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project

enum class ToolWindowAnchor { LEFT, RIGHT, BOTTOM, TOP }
enum class ToolWindowType { DOCKED, FLOATING, SLIDING, WINDOWED }
enum class ToolWindowContentUiType { TABBED, COMBO }

abstract class ToolWindowManager {
  abstract fun getToolWindow(id: String?): ToolWindow?
  abstract val toolWindowIds: Array<String>

  companion object {
    @JvmStatic fun getInstance(project: Project): ToolWindowManager =
      ClientSessionsManager.getProjectSession(project, ClientId.current)?.getService(ToolWindowManager::class.java)
      ?: project.getService(ToolWindowManager::class.java)
      ?: throw IllegalStateException("No tool-window manager for ${ClientId.current}")
  }
}

interface ToolWindowFactory {
  fun shouldBeAvailable(project: Project): Boolean = true
  fun init(toolWindow: ToolWindow) {}
  suspend fun manage(toolWindow: ToolWindow, toolWindowManager: ToolWindowManager) {}
  fun createToolWindowContent(project: Project, toolWindow: ToolWindow)
}
