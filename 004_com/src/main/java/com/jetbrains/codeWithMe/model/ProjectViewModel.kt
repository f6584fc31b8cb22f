package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.RdExtensible
import com.jetbrains.rd.util.reactive.Signal

/** The project-view part of a client's project model. */
class ProjectViewModel {
  /** Asks the client to bring the project window to the front; the value says whether to steal focus. */
  val focusProjectWindow: Signal<Boolean> = Signal()
}

fun RdExtensible.getProjectViewModel(): ProjectViewModel = getOrCreateExtension(ProjectViewModel::class.java) { ProjectViewModel() }
