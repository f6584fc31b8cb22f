package com.intellij.platform.split.connection.state.holder

import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The state holder of one client connection: the states it accepts are kept in [state] and handed to [onState].
 * The base class starts delivering states while it is still being built, before this class's fields are set;
 * a state delivered that early is the initial one, which [state] already holds. The fields are volatile because the
 * base class hands `this` to its coroutines before they are set.
 */
internal class ClientConnectionStateHolder(
  private val name: String,
  scope: CoroutineScope,
  onState: suspend (ConnectionStateKind) -> Unit = {},
) : ConnectionStateHolder(scope) {
  @Volatile private var accepted: MutableStateFlow<ConnectionStateKind>? = MutableStateFlow(ConnectionStateKind.NotConnected)
  @Volatile private var listener: (suspend (ConnectionStateKind) -> Unit)? = onState

  val state: StateFlow<ConnectionStateKind> get() = accepted!!

  override fun connectionName(): String = name

  override suspend fun terminate(exitCode: Int, message: String?) = emitState(ConnectionStateKind.Terminated(exitCode, message))

  override suspend fun setState(state: ConnectionStateKind) {
    val flow = accepted ?: return
    flow.value = state
    listener?.invoke(state)
  }
}
