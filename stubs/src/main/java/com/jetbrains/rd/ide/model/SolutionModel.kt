// Stand-in for the RPC framework's generated solution model (com.jetbrains.rd.ide.model; the maker's, not fetched):
// the per-client model of the opened projects, created once per protocol.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.Property

data class RdProjectId(val value: String)

/** The opened projects as a client sees them; [isLoaded] once the client may show them. */
class Solution {
  val isLoaded: Property<Boolean> = Property(false)
}

class SolutionModel {
  /** The project whose window the client should bring to the front. */
  val focusProjectWindow: Property<RdProjectId?> = Property(null)
}

fun IProtocol.getSolutionModel(): SolutionModel = getOrCreateExtension(SolutionModel::class.java) { SolutionModel() }
