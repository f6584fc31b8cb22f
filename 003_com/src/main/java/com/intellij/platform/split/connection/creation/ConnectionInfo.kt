package com.intellij.platform.split.connection.creation

import com.intellij.platform.split.connection.impl.driver.entity.DriverState
import com.intellij.platform.split.connection.impl.driver.entity.TransportDriver
import com.intellij.platform.split.connection.impl.driver.entity.TransportEntity
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.io.Closeable
import java.util.concurrent.atomic.AtomicReference

/** A connection a transport creator made: its driver, the lifetime that closes it, and the entity attached to it. */
open class ConnectionInfo(val name: String, private val driver: TransportDriver, private val lifetime: LifetimeDefinition) {
  @Volatile private var attempt = 0
  private val entityHolder = AtomicReference<TransportEntity?>()

  fun setAttempt(attempt: Int) {
    this.attempt = attempt
  }

  /** Closing it ends the connection's lifetime, which closes the transport. */
  fun lifecycle(): Closeable = Closeable { lifetime.terminate() }

  fun getDriver(): TransportDriver = driver

  fun getEntityHolder(): AtomicReference<TransportEntity?> = entityHolder

  suspend fun checkState(): DriverState = driver.checkState()

  companion object {
    @Volatile private var counter = 0

    @JvmStatic fun controlFlag(): Int = counter

    @JvmStatic fun currentCounter(): Int = counter

    @JvmStatic fun storeCounter(value: Int) {
      counter = value
    }
  }
}
