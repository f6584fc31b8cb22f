// Stand-in for the IDE's remote-development telemetry scope (host API, not fetched).
package com.intellij.remoteDev.tracing

import com.intellij.platform.diagnostic.telemetry.Scope

@JvmField val RDCT: Scope = Scope("rdct")
