// Stand-in for the IDE's plugin manager page (host API, not fetched): a settings page listing no plugins.
package com.intellij.ide.plugins

import com.intellij.openapi.options.Configurable
import javax.swing.JComponent
import javax.swing.JPanel

class PluginManagerConfigurable : Configurable {
  override fun getDisplayName(): String = "Plugins"
  override fun createComponent(): JComponent = JPanel()
}
