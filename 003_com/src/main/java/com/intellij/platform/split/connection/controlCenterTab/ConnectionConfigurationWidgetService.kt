package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.application.ApplicationManager
import com.intellij.util.messages.Topic
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.intellij.openapi.application.EDT

/**
 * Whether the internal connection-config tab is on (its delays and settings apply only then), and whether it is
 * offered at all: in the IDE's internal mode (`idea.is.internal`). A change is announced on [ConnectionConfigurationWidgetInternalListener.TOPIC].
 */
class ConnectionConfigurationWidgetService {
  @Volatile private var enabled = false

  var isEnabled: Boolean
    get() = enabled
    set(value) {
      if (enabled == value) return
      enabled = value
      ApplicationManager.getApplication().messageBus.syncPublisher(ConnectionConfigurationWidgetInternalListener.TOPIC).onStateChanged(value)
    }

  val isAvailable: Boolean get() = java.lang.Boolean.getBoolean("idea.is.internal")
}

interface ConnectionConfigurationWidgetInternalListener {
  fun onStateChanged(state: Boolean)

  companion object {
    @JvmField val TOPIC: Topic<ConnectionConfigurationWidgetInternalListener> =
      Topic(ConnectionConfigurationWidgetInternalListener::class.java)
  }
}

/** Holds up the UI thread for the set delay, again and again, to try the product under a slow UI. */
class ConnectionWidgetDelayableUiProcessor(private val scope: CoroutineScope) {
  @Volatile private var uiDelay: Duration = Duration.ZERO

  fun setDelay(delay: Duration) {
    uiDelay = delay
  }

  fun launchUiDelaysProcessor() {
    scope.launch {
      while (isActive) {
        val pause = uiDelay
        if (pause.isPositive()) withContext(Dispatchers.EDT) { Thread.sleep(pause.inWholeMilliseconds) }
        delay(100.milliseconds)
      }
    }
  }
}

/** A round-trip delay typed in the tab, as the delay each side's transport adds: half of it. */
fun toTransportDelay(clientDelay: Duration): Duration = clientDelay / 2

/** Marks a tab shown on one side of the connection only. */
interface ConnectionConfigInternalWidgetCustomizationSingleSide

enum class PingKind(val description: String) {
  DIRECT("Direct ping"),
  UI("UI ping"),
}
