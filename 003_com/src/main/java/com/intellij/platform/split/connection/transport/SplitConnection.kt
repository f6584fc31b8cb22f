package com.intellij.platform.split.connection.transport

/** The one connection class, under the package the statistics code imports it from. */
typealias SplitConnection = com.intellij.platform.split.connection.coroutines.SplitConnection
