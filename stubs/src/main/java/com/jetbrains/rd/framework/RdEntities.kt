// Stand-in for the RPC framework's entity identities (com.jetbrains.rd.framework; the maker's, not fetched): only the
// members this project calls.
package com.jetbrains.rd.framework

/** The id an entity has on both sides of a protocol. */
data class RdId(val hash: Long)

/** An entity of the protocol's tree. */
interface IRdDynamic
