// Stand-in for the kernel's logger (host API, not fetched): lazy messages over the IDE logger.
package fleet.util.logging

import com.intellij.openapi.diagnostic.Logger
import kotlin.reflect.KClass

class KLogger(val delegate: Logger) {
  val isTraceEnabled: Boolean get() = delegate.isTraceEnabled
  val isWarnEnabled: Boolean get() = true

  inline fun trace(message: () -> Any?) {
    if (isTraceEnabled) delegate.trace(message().toString())
  }

  inline fun warn(e: Throwable, message: () -> Any?) {
    delegate.warn(message().toString(), e)
  }
}

object KLoggers {
  fun logger(owner: KClass<*>): KLogger = KLogger(Logger.getInstance(owner.java))
}
