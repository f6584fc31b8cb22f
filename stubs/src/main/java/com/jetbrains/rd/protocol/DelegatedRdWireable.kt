// Stand-in for the remote-development protocol's delegating entity (com.jetbrains.rd.protocol; the maker's, not
// fetched): only the members this project calls.
package com.jetbrains.rd.protocol

import com.jetbrains.rd.framework.IRdDynamic

/** An entity that sends through another one, its [delegate]. */
interface DelegatedRdWireable : IRdDynamic {
  val delegate: IRdDynamic
}
