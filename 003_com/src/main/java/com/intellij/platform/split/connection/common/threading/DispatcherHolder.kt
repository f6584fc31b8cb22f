package com.intellij.platform.split.connection.common.threading

/** The one dispatcher holder, under the package some files import it from. */
typealias DispatcherHolder = com.intellij.platform.split.connection.common.DispatcherHolder
