// Stand-in for the IDE's settings-dialog context (host API, not fetched): the groups a settings dialog shows,
// handed to pages through the data key.
package com.intellij.openapi.options.ex

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import org.jetbrains.concurrency.Promise

abstract class Settings(val groups: List<ConfigurableGroup>) {
  /** Selects [configurable] in the dialog. */
  protected abstract fun selectImpl(configurable: Configurable?): Promise<in Any>

  companion object {
    @JvmField val KEY: DataKey<Settings> = DataKey.create("SettingsEditor")
  }
}

object ConfigurableCardPanel {
  /** Creates the page's component and fills it with the current values. */
  @JvmStatic fun createConfigurableComponent(configurable: Configurable): javax.swing.JComponent? =
    configurable.createComponent()?.also { configurable.reset() }
}
