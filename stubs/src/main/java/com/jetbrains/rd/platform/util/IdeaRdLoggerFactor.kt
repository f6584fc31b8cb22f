// Stand-in for the remote-development platform's logger factory (host API, not fetched): RPC logging through
// the IDE's Logger.
package com.jetbrains.rd.platform.util

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.util.ILoggerFactory

object IdeaRdLoggerFactor : ILoggerFactory {
  override fun getLogger(category: String): Any = Logger.getInstance(category)
}
