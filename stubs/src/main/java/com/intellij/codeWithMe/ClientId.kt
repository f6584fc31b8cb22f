// Stand-in for the IDE's client id (host API, not fetched): which client (the local one, or a remote guest)
// the current code runs for; kept per thread and carried into coroutines.
package com.intellij.codeWithMe

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

data class ClientId(val value: String) {
  private class Element(val clientId: ClientId) : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<Element>
  }

  companion object {
    private val currentId = ThreadLocal<ClientId?>()

    @JvmStatic val localId: ClientId = ClientId("Host")

    @JvmStatic val current: ClientId get() = currentId.get() ?: localId

    @JvmStatic val currentOrNull: ClientId? get() = currentId.get()

    @JvmStatic fun <T> withClientId(clientId: ClientId?, action: () -> T): T {
      val previous = currentId.get()
      currentId.set(clientId)
      try {
        return action()
      }
      finally {
        currentId.set(previous)
      }
    }

    @JvmStatic fun <T> withExplicitClientId(clientId: ClientId?, action: () -> T): T = withClientId(clientId, action)

    @JvmStatic fun coroutineContext(): CoroutineContext = Element(current)
  }
}
