// Stand-in for the IDE's action-update thread choice (host API, not fetched).
package com.intellij.openapi.actionSystem

enum class ActionUpdateThread { EDT, BGT }
