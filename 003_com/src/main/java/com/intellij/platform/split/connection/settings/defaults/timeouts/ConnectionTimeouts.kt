package com.intellij.platform.split.connection.settings.defaults.timeouts

/** The one connection-timeouts object, under the package this part's files import it from. */
typealias ConnectionTimeouts = com.intellij.platform.split.connection.config.timeouts.ConnectionTimeouts
