package com.intellij.platform.split.connection.controlCenterTab.property

import com.intellij.platform.split.connection.config.timeouts.ConnectionTimeout
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** What a duration field holds: the typed number and its unit. */
data class ConnectionConfigDurationEntry(val value: String, val unit: DurationUnit) {
  fun toKotlinDurationOrNull(): Duration? = value.toLongOrNull()?.toDuration(unit)
}

/** A setting of the connection-config tab, typed as text; [isDefault] while it holds its default. */
abstract class ConnectionConfigProperty<E>(val name: String, private val defaultText: String) {
  val value: IProperty<String> = Property(defaultText)

  open val isDefault: Boolean get() = value.value == defaultText

  open fun reset() {
    value.set(defaultText)
  }

  /** Calls [handler] with the setting's entry on every change while [lifetime] lasts. */
  abstract fun subscribeOnChange(lifetime: Lifetime, handler: (E) -> Unit)
}

/** A duration setting: the number in [value], its unit in [unit]. */
class ConnectionConfigDurationProperty(name: String, defaultText: String, private val defaultUnit: DurationUnit) :
  ConnectionConfigProperty<ConnectionConfigDurationEntry>(name, defaultText) {
  val unit: IProperty<DurationUnit> = Property(defaultUnit)

  override val isDefault: Boolean get() = super.isDefault && unit.value == defaultUnit

  override fun reset() {
    super.reset()
    unit.set(defaultUnit)
  }

  override fun subscribeOnChange(lifetime: Lifetime, handler: (ConnectionConfigDurationEntry) -> Unit) {
    value.change.advise(lifetime) { handler(ConnectionConfigDurationEntry(it, unit.value)) }
    unit.change.advise(lifetime) { handler(ConnectionConfigDurationEntry(value.value, it)) }
  }
}

/** A whole-number setting shown with its [suffix]. */
class ConnectionConfigIntProperty(name: String, defaultValue: Int, val suffix: String) :
  ConnectionConfigProperty<Int?>(name, defaultValue.toString()) {
  override fun subscribeOnChange(lifetime: Lifetime, handler: (Int?) -> Unit) {
    value.change.advise(lifetime) { handler(it.toIntOrNull()) }
  }
}

object ConnectionPropertyFactory {
  /** A duration setting that starts at 0 in [unit]; [onChange] gets each edit while [lifetime] lasts. */
  fun createDurationProperty(lifetime: Lifetime, name: String, unit: DurationUnit = DurationUnit.SECONDS,
                             onChange: (ConnectionConfigDurationEntry) -> Unit): ConnectionConfigDurationProperty =
    ConnectionConfigDurationProperty(name, "0", unit).also { it.subscribeOnChange(lifetime, onChange) }

  /** A duration setting for [timeout], starting at its default (in seconds when whole, else milliseconds). */
  fun createDurationProperty(lifetime: Lifetime, timeout: ConnectionTimeout,
                             onChange: (ConnectionConfigDurationEntry) -> Unit): ConnectionConfigDurationProperty {
    val default = timeout.defaultValue
    val unit = if (default.inWholeMilliseconds % 1000 == 0L) DurationUnit.SECONDS else DurationUnit.MILLISECONDS
    return ConnectionConfigDurationProperty(timeout.name, default.toLong(unit).toString(), unit).also { it.subscribeOnChange(lifetime, onChange) }
  }
}
