// Stand-in for the IDE's new-UI switches and icon manager (host API, not fetched): whether the new UI is on,
// a one-session override of it, and icon loading turned on for a headless run.
package com.intellij.ui

object NewUiValue {
  @Volatile private var override: Boolean? = null

  @JvmStatic fun overrideNewUiForOneRemDevSession(newUi: Boolean) { override = newUi }

  @JvmStatic fun isEnabled(): Boolean = override ?: true
}

object ExperimentalUI {
  @JvmStatic fun isNewUI(): Boolean = NewUiValue.isEnabled()
}

object IconManager {
  @Volatile var isActive: Boolean = false
    private set

  @JvmStatic fun activate(loader: Any?) { isActive = true }
}
