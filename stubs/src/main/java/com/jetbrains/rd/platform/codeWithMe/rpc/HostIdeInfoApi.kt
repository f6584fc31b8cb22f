// Stand-in for the remote-development platform's RPC API about the host IDE (the maker's, not fetched): the
// frontend asks it through the RPC layer; the host serves the registered implementation.
package com.jetbrains.rd.platform.codeWithMe.rpc

interface HostIdeInfoApi {
  suspend fun getHostProductCode(): String
}
