/*
 * Shared logger, exposed to Java callers as LogHolder.LOG, named after ConnectionService.
 */
@file:JvmName("LogHolder")

package com.intellij.platform.split.connection.coroutines

import com.intellij.openapi.diagnostic.Logger

val LOG: Logger = Logger.getInstance(ConnectionService::class.java)
