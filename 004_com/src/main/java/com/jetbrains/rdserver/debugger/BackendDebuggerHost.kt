package com.jetbrains.rdserver.debugger

import com.intellij.openapi.client.ClientAppSession

/** How the debugger reaches a client. */
object BackendDebuggerHost {
  /** The debugger's windows are mirrored to the controlling client (Lux); guests get the per-client debugger. */
  fun useLuxDebugger(appSession: ClientAppSession): Boolean = appSession.isController
}
