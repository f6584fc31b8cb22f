// Stand-in for the kernel database's context (host API, not fetched): whether a database is bound to this thread.
package com.jetbrains.rhizomedb

class DbContext<out Q>(val impl: Q) {
  companion object {
    private val bound = ThreadLocal<DbContext<*>?>()

    fun isBound(): Boolean = bound.get() != null

    fun current(): DbContext<*> = bound.get() ?: error("no database bound")
  }
}
