package com.jetbrains.thinclient.reconnect.connection

/** How the connect flow for a link ended: a result, or the connection to track. */
interface ConnectionResult
