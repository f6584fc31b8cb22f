package com.jetbrains.thinclient.connection

import com.jetbrains.thinclient.reconnect.connection.ConnectionResult

/** The link was handled by a session that is already connected. */
object ConnectedResult : ConnectionResult

/** The link could not be connected to. */
object FailedResult : ConnectionResult

/** The host runs another build than this client. */
class VersionMismatchResult(val localBuild: String, val remoteBuild: String) : ConnectionResult
