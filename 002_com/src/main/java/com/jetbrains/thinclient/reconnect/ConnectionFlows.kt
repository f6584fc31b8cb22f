package com.jetbrains.thinclient.reconnect

import com.jetbrains.thinclient.connection.FailedResult
import com.jetbrains.thinclient.connection.ThinClientConnection
import com.jetbrains.thinclient.link.ConnectionFlowArguments
import com.jetbrains.thinclient.reconnect.connection.ConnectionResult

/** The connect flow for a link: a link without a host fails, any other gives the connection to track. */
object ConnectionFlows {
  suspend fun connect(arguments: ConnectionFlowArguments): ConnectionResult {
    if (arguments.uri.host == null) return FailedResult
    return ThinClientConnection(ClientIdentity.instance.clientId(), arguments.uri)
  }
}
