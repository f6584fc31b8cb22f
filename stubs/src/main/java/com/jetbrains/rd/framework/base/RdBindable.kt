// Stand-in for the RPC framework's bindable entities (com.jetbrains.rd.framework.base; the maker's, not fetched): only
// the members this project calls.
package com.jetbrains.rd.framework.base

import com.jetbrains.rd.framework.IRdDynamic
import com.jetbrains.rd.framework.RdId

/** An entity that sends and receives over the wire under its id; [location] is its path in the protocol's tree. */
interface IRdWireable : IRdDynamic {
  val rdid: RdId
  val location: Any
}

/** An entity bound into the tree under its [parent]. */
open class RdBindableBase(val rdid: RdId, val parent: IRdDynamic?) : IRdDynamic
