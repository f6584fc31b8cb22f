// Stand-in for the IDE's client id (host API, not fetched): which client (the local user or a remote one) the
// current code runs for; kept per thread and carried into coroutines.
package com.intellij.codeWithMe

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

data class ClientId(val value: String) {
  override fun toString(): String = value

  companion object {
    @JvmField val localId: ClientId = ClientId("Host")
    private val threadCurrent = ThreadLocal<ClientId?>()

    @JvmStatic val currentOrNull: ClientId? get() = threadCurrent.get()
    @JvmStatic val current: ClientId get() = currentOrNull ?: localId

    @JvmStatic fun <T> withClientId(clientId: ClientId?, action: () -> T): T {
      val old = threadCurrent.get()
      threadCurrent.set(clientId)
      try {
        return action()
      }
      finally {
        threadCurrent.set(old)
      }
    }

    @JvmStatic fun <T> withExplicitClientId(clientId: ClientId?, action: () -> T): T = withClientId(clientId, action)

    @JvmStatic fun coroutineContext(): CoroutineContext = current.asContextElement()

    internal fun swap(clientId: ClientId?): ClientId? = threadCurrent.get().also { threadCurrent.set(clientId) }
  }
}

private class ClientIdElement(val clientId: ClientId) : AbstractCoroutineContextElement(Key), ThreadContextElement<ClientId?> {
  companion object Key : CoroutineContext.Key<ClientIdElement>

  override fun updateThreadContext(context: CoroutineContext): ClientId? = ClientId.swap(clientId)
  override fun restoreThreadContext(context: CoroutineContext, oldState: ClientId?) { ClientId.swap(oldState) }
}

fun ClientId.asContextElement(): CoroutineContext = ClientIdElement(this)
