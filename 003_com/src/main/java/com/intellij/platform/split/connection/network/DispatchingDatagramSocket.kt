/*
 * Routes each incoming datagram by its sender. If any listeners are registered for that exact
 * address and port, they all get it. Otherwise every catch-all listener gets it together with the
 * sender's address. Subclasses feed datagrams in through dispatch, and each listener is removed
 * when its lifetime ends.
 */
package com.intellij.platform.split.connection.network

import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The listeners of an [IDatagramSocketWrapper]: a datagram goes to its sender's listeners, or else to the remaining ones. */
abstract class DispatchingDatagramSocket : IDatagramSocketWrapper {
  private val specificHandlers = ConcurrentHashMap<InetSocketAddress, CopyOnWriteArrayList<(ByteArray) -> Unit>>()
  private val remainingHandlers = CopyOnWriteArrayList<(InetSocketAddress, ByteArray) -> Unit>()

  override fun adviseOnSpecificAddressPackets(lifetime: Lifetime, address: InetSocketAddress, handler: (ByteArray) -> Unit) {
    // The per-address list stays in the map after its last listener leaves. Dispatch treats an
    // empty list like a missing one, so that peer's datagrams fall back to the catch-all
    // listeners.
    val handlers = specificHandlers.computeIfAbsent(InetSocketAddress(address.address, address.port)) { CopyOnWriteArrayList() }
    handlers.add(handler)
    lifetime.onTermination { handlers.remove(handler) }
  }

  override fun adviseOnRemainingPackets(lifetime: Lifetime, handler: (InetSocketAddress, ByteArray) -> Unit) {
    remainingHandlers.add(handler)
    lifetime.onTermination { remainingHandlers.remove(handler) }
  }

  protected fun dispatch(from: InetSocketAddress, data: ByteArray) {
    val handlers = specificHandlers[from]
    if (!handlers.isNullOrEmpty()) handlers.forEach { it(data) } else remainingHandlers.forEach { it(from, data) }
  }
}
