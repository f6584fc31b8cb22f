// Stand-in for the IDE's extended component manager (host API, not fetched): services awaited from coroutines;
// the application and project containers of the host stand-in serve them.
package com.intellij.openapi.components

import com.intellij.openapi.project.ProjectManager

interface ComponentManagerEx : ComponentManager {
  suspend fun <T : Any> getServiceAsync(serviceClass: Class<T>): T =
    if (serviceClass == ProjectManager::class.java) serviceClass.cast(ProjectManager.getInstance())
    else getService(serviceClass) ?: throw IllegalStateException("Cannot find service ${serviceClass.name}")
}
