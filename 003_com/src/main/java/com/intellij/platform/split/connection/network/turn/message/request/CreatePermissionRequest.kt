package com.intellij.platform.split.connection.network.turn.message.request

import org.ice4j.TransportAddress

/** A CreatePermission request: the peer that may send through the allocation. */
class CreatePermissionRequest(val transportPeerAddress: TransportAddress)
