// Stand-in for the RPC framework's protocol (com.jetbrains.rd.framework; the maker's, not fetched): the connection to
// one client; generated models hang on it as extensions, each created once per protocol.
package com.jetbrains.rd.framework

import java.util.concurrent.ConcurrentHashMap

interface RdExtensible {
  fun <T : Any> getOrCreateExtension(clazz: Class<T>, create: () -> T): T
}

open class RdExtensibleBase : RdExtensible {
  private val extensions = ConcurrentHashMap<Class<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  override fun <T : Any> getOrCreateExtension(clazz: Class<T>, create: () -> T): T =
    extensions.computeIfAbsent(clazz) { create() } as T
}

interface IProtocol : RdExtensible {
  val name: String
}

class Protocol(override val name: String) : RdExtensibleBase(), IProtocol
