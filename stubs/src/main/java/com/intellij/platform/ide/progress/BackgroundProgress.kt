// Stand-in for the IDE's background progress (host API, not fetched): runs the work; no progress UI here.
package com.intellij.platform.ide.progress

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("UNUSED_PARAMETER")
suspend fun <T> withBackgroundProgress(project: Project, title: String, cancellable: Boolean,
                                       action: suspend CoroutineScope.() -> T): T =
  withContext(Dispatchers.Default, action)
