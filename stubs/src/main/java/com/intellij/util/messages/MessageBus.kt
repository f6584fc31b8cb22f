// Stand-in for the IDE's message bus (host API, not fetched): topics with subscribed listeners; a publisher
// calls every listener subscribed to the topic, and then throws the first failure.
package com.intellij.util.messages

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

class Topic<L : Any>(val displayName: String, val listenerClass: Class<L>) {
  constructor(listenerClass: Class<L>) : this(listenerClass.name, listenerClass)

  companion object {
    @JvmStatic fun <L : Any> create(displayName: String, listenerClass: Class<L>): Topic<L> = Topic(displayName, listenerClass)
  }
}

class MessageBus {
  private val subscribers = HashMap<String, CopyOnWriteArrayList<Any>>()

  private fun listeners(topic: Topic<*>) = listeners(topic.listenerClass.name)

  private fun listeners(listenerClassName: String) = synchronized(subscribers) { subscribers.getOrPut(listenerClassName) { CopyOnWriteArrayList() } }

  @Suppress("UNCHECKED_CAST")
  fun <L : Any> syncPublisher(topic: Topic<L>): L =
    Proxy.newProxyInstance(topic.listenerClass.classLoader, arrayOf(topic.listenerClass)) { proxy, method, args ->
      if (method.declaringClass == Any::class.java) return@newProxyInstance when (method.name) {
        "hashCode" -> System.identityHashCode(proxy); "equals" -> proxy === args?.get(0); else -> topic.displayName
      }
      // Every listener hears the message; the first failure is thrown after, with the later ones suppressed.
      var failure: Throwable? = null
      for (listener in listeners(topic)) {
        try {
          method.invoke(if (listener is RegisteredListener) listener.instance else listener, *(args ?: emptyArray()))
        }
        catch (e: Throwable) {
          val cause = (e as? InvocationTargetException)?.targetException ?: e
          failure?.addSuppressed(cause) ?: run { failure = cause }
        }
      }
      failure?.let { throw it }
      null
    } as L

  fun connect(): MessageBusConnection = MessageBusConnection(this)

  /** A connection for subscriptions that last as long as the bus. */
  fun simpleConnect(): MessageBusConnection = MessageBusConnection(this)

  fun connect(parent: Disposable): MessageBusConnection = MessageBusConnection(this).also { Disposer.register(parent, it) }

  /** Subscribes a listener that plugin.xml registers for a topic (by its listener class name): as the IDE does, it is created at the first message on the topic. */
  fun subscribe(listenerClassName: String, create: () -> Any) {
    listeners(listenerClassName).add(RegisteredListener(create))
  }

  private class RegisteredListener(create: () -> Any) {
    val instance: Any by lazy(create)
  }

  internal fun add(topic: Topic<*>, listener: Any) = listeners(topic).add(listener)
  internal fun remove(topic: Topic<*>, listener: Any) = listeners(topic).remove(listener)
}

class MessageBusConnection internal constructor(private val bus: MessageBus) : Disposable {
  private val subscriptions = ArrayList<Pair<Topic<*>, Any>>()

  fun <L : Any> subscribe(topic: Topic<L>, handler: L) {
    bus.add(topic, handler)
    synchronized(subscriptions) { subscriptions.add(topic to handler) }
  }

  override fun dispose() {
    synchronized(subscriptions) { subscriptions.forEach { bus.remove(it.first, it.second) }; subscriptions.clear() }
  }
}
