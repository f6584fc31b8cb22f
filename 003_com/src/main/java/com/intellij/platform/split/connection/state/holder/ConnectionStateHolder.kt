/*
 * Keeps a connection's state in a replaying shared flow that starts at NotConnected and moves
 * through checked requests. Callers pass a wanted state to emitState, which queues it on a request
 * flow. A coroutine started in the constructor reads each request, checks it against the current
 * state with the transition table, and emits accepted states on the state flow. A second coroutine
 * forwards every emitted state to the subclass's setState, and currentState reads the latest
 * replayed value; both coroutines run in the supplied scope.
 */
package com.intellij.platform.split.connection.state.holder

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Abstract base class for managing a connection's state.
 * Validates state transitions and broadcasts state updates.
 */
internal abstract class ConnectionStateHolder(protected val scope: CoroutineScope) {

    /**
     * With replay 1, after the initial tryEmit the flow always holds the latest state, which
     * currentState and new subscribers read. tryEmit succeeds here because, with no subscribers
     * yet, the value just goes into the replay cache. This property must be declared above the
     * init block, since property initialisers and init run in textual order.
     */
    protected val stateFlow = MutableSharedFlow<ConnectionStateKind>(
        replay = REPLAY_COUNT,
        extraBufferCapacity = BUFFER_CAPACITY
    ).also {
        it.tryEmit(notConnected)
    }

    /**
     * Carries unchecked requests from emitState; the replay slot plus 10 extra buffered values let
     * callers run ahead of the checking collector before emit suspends.
     */
    private val requestFlow = MutableSharedFlow<ConnectionStateKind>(
        replay = REPLAY_COUNT,
        extraBufferCapacity = BUFFER_CAPACITY
    )

    init {
        // Applies requested states that form an allowed transition; both collectors subscribe before init returns,
        // so no request or state made right after creation is lost
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Requests are checked one at a time in emit order, so each check sees the state left
            // by the previous accepted request. Example: two Connecting requests from NotConnected
            // give one Connecting emission, because the second is checked against Connecting and
            // returns false.
            requestFlow.collect { newState ->
                if (isTransitionAllowed(currentState(), newState)) {
                    stateFlow.emit(newState)
                }
            }
        }
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // The replayed NotConnected reaches setState at once, while this base constructor is
            // still running and before subclass properties are initialised; every later state
            // follows in emit order.
            stateFlow.collect { state -> setState(state) }
        }
    }

    /** Publicly exposed shared state flow */
    val sharedState: SharedFlow<ConnectionStateKind>
        get() = stateFlow.asSharedFlow()

    /** Name of the connection, used in log messages */
    abstract fun connectionName(): String

    /** Terminates the connection with exit code and message */
    abstract suspend fun terminate(exitCode: Int, message: String?)

    /** Emit state */
    abstract suspend fun setState(state: ConnectionStateKind)

    /** Requests a change to the given state. */
    suspend fun emitState(state: ConnectionStateKind) {
        // Logs before queuing, so the message appears even for a request that is later refused or
        // throws.
        logger.debug { "${connectionName()}$EMIT_LOG_INFIX$state" }
        requestFlow.emit(state)
    }

    /** Returns the current connection state */
    suspend fun currentState(): ConnectionStateKind = stateFlow.first()

    /**
     * Checks whether the connection may move from [currentValue] to [newValue].
     * Throws for transitions into NotConnected and out of Terminated.
     */
    private fun isTransitionAllowed(currentValue: ConnectionStateKind, newValue: ConnectionStateKind): Boolean {
        logger.debug { "${connectionName()}$TRANSITION_LOG_PREFIX$currentValue$TRANSITION_LOG_INFIX$newValue" }

        // Requesting the current state again returns false and the request is dropped. Any request
        // for NotConnected throws. Faulted, Closed and Declined may go back to Connecting for a
        // new attempt, and Terminated accepts nothing. Cases sent to logUnexpectedTransition are
        // still applied: Connected to Connecting logs an error and returns true.
        return when (currentValue) {
            is ConnectionStateKind.NotConnected -> when (newValue) {
                is ConnectionStateKind.NotConnected -> throwInvalidTransition(currentValue, newValue)
                is ConnectionStateKind.Connecting -> true
                is ConnectionStateKind.Connected,
                is ConnectionStateKind.Faulted,
                is ConnectionStateKind.Closed,
                is ConnectionStateKind.Declined,
                is ConnectionStateKind.Terminated -> logUnexpectedTransition(currentValue, newValue)
            }

            is ConnectionStateKind.Connecting -> when (newValue) {
                is ConnectionStateKind.NotConnected -> throwInvalidTransition(currentValue, newValue)
                is ConnectionStateKind.Connecting -> false
                is ConnectionStateKind.Connected,
                is ConnectionStateKind.Faulted,
                is ConnectionStateKind.Closed,
                is ConnectionStateKind.Declined,
                is ConnectionStateKind.Terminated -> true
            }

            is ConnectionStateKind.Connected -> when (newValue) {
                is ConnectionStateKind.NotConnected -> throwInvalidTransition(currentValue, newValue)
                is ConnectionStateKind.Connected -> false
                is ConnectionStateKind.Connecting -> logUnexpectedTransition(currentValue, newValue)
                is ConnectionStateKind.Faulted,
                is ConnectionStateKind.Closed,
                is ConnectionStateKind.Declined,
                is ConnectionStateKind.Terminated -> true
            }

            is ConnectionStateKind.Faulted -> when (newValue) {
                is ConnectionStateKind.NotConnected -> throwInvalidTransition(currentValue, newValue)
                is ConnectionStateKind.Faulted -> false
                is ConnectionStateKind.Terminated -> true
                is ConnectionStateKind.Connecting -> true
                is ConnectionStateKind.Connected,
                is ConnectionStateKind.Closed,
                is ConnectionStateKind.Declined -> logUnexpectedTransition(currentValue, newValue)
            }

            is ConnectionStateKind.Closed -> when (newValue) {
                is ConnectionStateKind.NotConnected -> throwInvalidTransition(currentValue, newValue)
                is ConnectionStateKind.Closed -> false
                is ConnectionStateKind.Terminated -> true
                is ConnectionStateKind.Connecting -> true
                is ConnectionStateKind.Connected,
                is ConnectionStateKind.Faulted,
                is ConnectionStateKind.Declined -> logUnexpectedTransition(currentValue, newValue)
            }

            is ConnectionStateKind.Declined -> when (newValue) {
                is ConnectionStateKind.NotConnected -> throwInvalidTransition(currentValue, newValue)
                is ConnectionStateKind.Declined -> false
                is ConnectionStateKind.Terminated -> true
                is ConnectionStateKind.Connecting -> true
                is ConnectionStateKind.Connected,
                is ConnectionStateKind.Faulted,
                is ConnectionStateKind.Closed -> logUnexpectedTransition(currentValue, newValue)
            }

            is ConnectionStateKind.Terminated -> when (newValue) {
                is ConnectionStateKind.Terminated -> false
                is ConnectionStateKind.NotConnected,
                is ConnectionStateKind.Connecting,
                is ConnectionStateKind.Connected,
                is ConnectionStateKind.Faulted,
                is ConnectionStateKind.Closed,
                is ConnectionStateKind.Declined -> throwTerminatedTransition(currentValue, newValue)
            }
        }
    }

    /**
     * Returning Nothing lets the call sit in the Boolean when branches. error throws
     * IllegalStateException, which leaves the request collector's collect and ends that coroutine.
     */
    private fun throwInvalidTransition(
        currentState: ConnectionStateKind,
        newState: ConnectionStateKind.NotConnected
    ): Nothing = error("$INVALID_TRANSITION_PREFIX$currentState$TRANSITION_STATES_INFIX$newState")

    private fun throwTerminatedTransition(
        currentState: ConnectionStateKind.Terminated,
        newState: ConnectionStateKind
    ): Nothing = error("$TERMINATED_TRANSITION_PREFIX$currentState$TRANSITION_STATES_INFIX$newState")

    /**
     * Reports through logger.error but still returns true, so the odd transition is applied rather
     * than refused.
     */
    private fun logUnexpectedTransition(
        currentState: ConnectionStateKind,
        newState: ConnectionStateKind
    ): Boolean {
        logger.error("$UNEXPECTED_TRANSITION_PREFIX$currentState$TRANSITION_STATES_INFIX$newState")
        return true
    }

    companion object {
        private val logger: Logger = logger<Companion>()
        private val notConnected: ConnectionStateKind = ConnectionStateKind.NotConnected
        /**
         * A replay count of 1 gives both flows a latest-value slot, and BUFFER_CAPACITY adds room
         * on top of it.
         */
        private const val REPLAY_COUNT = 1
        private const val BUFFER_CAPACITY = 10
        private const val EMIT_LOG_INFIX = "k7576reulzwj014"
        private const val TRANSITION_LOG_PREFIX = "u6802czgvo345861"
        private const val TRANSITION_LOG_INFIX = "q4m81vdxt0k2"
        private const val INVALID_TRANSITION_PREFIX = "sheb63xs4661n192"
        private const val UNEXPECTED_TRANSITION_PREFIX = "282aj67skx9d677840"
        private const val TERMINATED_TRANSITION_PREFIX = "28nbqnd9kpxl903130"
        private const val TRANSITION_STATES_INFIX = "z93hw5pe7c1n"
    }
}
