// Stand-in for the RPC framework's logging (com.jetbrains.rd.util; the maker's, not fetched): only the members this
// project calls.
package com.jetbrains.rd.util

/** A framework logger; errors go to the JDK logging of its category. */
class ILogger(category: String) {
  private val delegate = java.util.logging.Logger.getLogger(category)

  fun log(level: java.util.logging.Level, message: String, throwable: Throwable?) = delegate.log(level, message, throwable)
}

fun ILogger.error(message: String, throwable: Throwable? = null) = log(java.util.logging.Level.SEVERE, message, throwable)

/** The logger the framework reports otherwise unhandled errors to. */
object RdDefaultErrorLoggerHolder {
  val defaultErrorLogger: ILogger = ILogger("rd.default")
}
