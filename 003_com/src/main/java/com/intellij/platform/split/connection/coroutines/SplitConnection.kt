package com.intellij.platform.split.connection.coroutines

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.creation.ConnectionInfo
import com.intellij.platform.split.connection.creation.CreatorRegistry
import com.intellij.platform.split.connection.creation.delayLambda
import com.intellij.platform.split.connection.impl.driver.entity.ReadyConnectionState
import com.intellij.platform.split.connection.impl.transport.errors.ConnectionFailure
import com.intellij.platform.split.connection.property.Connected
import com.intellij.platform.split.connection.property.ConnectingState
import com.intellij.platform.split.connection.property.ConnectionState
import com.intellij.platform.split.connection.property.Failure
import com.jetbrains.rd.framework.IRdDynamic
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.threading.coroutines.launch
import java.nio.channels.ByteChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

/** A source of one connection: its state, and the bytes once it is connected. */
interface ConnectionSource : NamedItem {
  val connected: IPropertyView<ConnectionState>
  val byteChannel: ByteChannel
}

/** The state of the connection as the rest of the program sees it. */
class ConnectionModel {
  val connected: IProperty<ConnectionState> = Property(ConnectingState.IDLE)
}

/**
 * A connection to the other side: its transport creators race in [registry] (a [TransportCreatorRegistry]) and the
 * [poller] connects again whenever the connection is lost.
 */
class SplitConnection(private val lifetime: Lifetime, private val registry: CreatorRegistry) {
  val connectionModel: ConnectionModel = ConnectionModel()
  val poller: ConnectionPoller = ConnectionPoller(this)

  @Volatile var connection: ConnectionInfo? = null
    private set
  private var attempts = 0

  /** The rd entities bound over this connection, by id (the protocol that binds them keeps it up to date). */
  val entities: MutableMap<RdId, IRdDynamic> = ConcurrentHashMap()

  fun tryGetById(id: RdId): IRdDynamic? = entities[id]

  /** Races the transports once; the model ends [Connected] with the winner, or [Failure]. Retries wait first. */
  suspend fun connectSuspending(): ConnectionInfo? {
    if (attempts++ > 0) coroutineScope(delayLambda)
    return try {
      registry.connect(lifetime).also {
        it.setAttempt(attempts)
        connection = it
        runReadLoop(it)
        connectionModel.connected.set(Connected)
      }
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Throwable) {
      LOG.warn("connection attempt $attempts failed: ${e.message}")
      connectionModel.connected.set(Failure(e))
      null
    }
  }

  /** Runs the read loop of [info]'s frames, if it carries frames; when the loop ends, the connection is closed. */
  private fun runReadLoop(info: ConnectionInfo) {
    val frames = info.getDriver().frames ?: return
    lifetime.launch(Dispatchers.IO) {
      try {
        frames.pump()
      }
      catch (e: CancellationException) {
        throw e
      }
      catch (e: Throwable) {
        LOG.warn("${info.name}: the read loop failed", e)
      }
      finally {
        info.lifecycle().close()
      }
    }
  }

  /** True while the connection is ready; a lost one is closed and dropped, and the model goes [Failure]. */
  suspend fun checkConnection(): Boolean {
    val info = connection ?: return false
    if ((info.checkState() as? ReadyConnectionState)?.isReady() == true) return true
    info.lifecycle().close()
    connection = null
    connectionModel.connected.set(Failure(ConnectionFailure("${info.name} was lost")))
    return false
  }

  /** Suspends until the connection has left its initial state, and returns the state it reached. */
  suspend fun awaitState(): ConnectionState = ConnectedStateCollector(this).collect()

  /** Polls the connection in [scope] every [period] ms after [initialDelay] ms. */
  fun startPolling(scope: CoroutineScope, initialDelay: Long, period: Long): Job =
    LaunchJobAction(this, initialDelay, period).launchJob(scope)
}

/** Connects its owner when it has no live connection; [connected] is the outcome of the last poll. */
class ConnectionPoller(private val owner: SplitConnection) {
  val connected: IProperty<ConnectionState> = Property(ConnectingState.IDLE)

  suspend fun runConnectionAsync() {
    if (owner.checkConnection()) return
    val result = owner.connectSuspending()
    connected.set(owner.connectionModel.connected.value)
    if (result == null) ReconnectDelayAction.run()
  }

  /** Suspends until a poll has ended, and returns its outcome. */
  suspend fun awaitPolled(): ConnectionState = ConnectedValueCollector(owner).collect()
}

/** The polling loop [LaunchJobAction] starts. */
internal fun pollContinuously(owner: ConnectionOwner, initialDelay: Long, period: Long): suspend CoroutineScope.() -> Unit = {
  delay(initialDelay)
  while (isActive) {
    owner.poller.runConnectionAsync()
    delay(period)
  }
}

/** The connection the polling helpers act on. */
typealias ConnectionOwner = SplitConnection

/** The logger categories of this package's helpers. */
typealias ConnectionService = SplitConnection
typealias TransportSession = ConnectionSource

internal fun logger(): Logger = TransportLog.logger

internal fun transitionMessage(prev: ConnectionState?, state: ConnectionState): String = "$prev -> $state"
