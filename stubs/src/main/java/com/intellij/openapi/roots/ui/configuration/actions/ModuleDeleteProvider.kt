// Stand-in for the IDE's module delete provider (host API, not fetched): removes modules, of which the host
// stand-in has none.
package com.intellij.openapi.roots.ui.configuration.actions

import com.intellij.ide.DeleteProvider
import com.intellij.openapi.actionSystem.DataContext

class ModuleDeleteProvider private constructor() : DeleteProvider {
  override fun canDeleteElement(dataContext: DataContext): Boolean = false
  override fun deleteElement(dataContext: DataContext) {}

  companion object {
    private val instance = ModuleDeleteProvider()
    @JvmStatic fun getInstance(): ModuleDeleteProvider = instance
  }
}
