// Stand-in for the IDE's data manager (host API, not fetched): data providers attached to Swing components.
package com.intellij.ide

import com.intellij.openapi.actionSystem.DataProvider
import java.util.WeakHashMap
import javax.swing.JComponent

object DataManager {
  private val providers = WeakHashMap<JComponent, DataProvider>()

  @JvmStatic fun getInstance(): DataManager = this

  /** The data seen from a component: its own provider, then its parents'. */
  fun getDataContext(component: java.awt.Component?): com.intellij.openapi.actionSystem.DataContext =
    com.intellij.openapi.actionSystem.DataContext { id ->
      generateSequence(component) { it.parent }.filterIsInstance<JComponent>()
        .firstNotNullOfOrNull { synchronized(providers) { providers[it] }?.getData(id) }
    }

  @JvmStatic fun registerDataProvider(component: JComponent, provider: DataProvider) {
    synchronized(providers) { providers[component] = provider }
  }

  @JvmStatic fun removeDataProvider(component: JComponent) {
    synchronized(providers) { providers.remove(component) }
  }
}
