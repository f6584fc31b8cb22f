package com.intellij.platform.split.connection.common

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Where connection work runs: blocking socket work on the IO dispatcher, in one application-wide scope.
 * Also imported as `common.threading.DispatcherHolder`, which aliases it.
 */
object DispatcherHolder {
  val dispatcher: CoroutineDispatcher = Dispatchers.IO

  private val scope = CoroutineScope(SupervisorJob() + dispatcher)

  fun getInstance(): DispatcherHolder = this

  fun getCoroutineScope(): CoroutineScope = scope

  fun getCoroutineContext(): CoroutineContext = dispatcher
}
