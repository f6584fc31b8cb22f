// Stand-in for the IDE's data manager (host API, not fetched): data providers attached to Swing components.
package com.intellij.ide

import com.intellij.openapi.actionSystem.DataProvider
import java.util.WeakHashMap
import javax.swing.JComponent

object DataManager {
  private val providers = WeakHashMap<JComponent, DataProvider>()

  @JvmStatic fun registerDataProvider(component: JComponent, provider: DataProvider) {
    synchronized(providers) { providers[component] = provider }
  }

  @JvmStatic fun removeDataProvider(component: JComponent) {
    synchronized(providers) { providers.remove(component) }
  }
}
