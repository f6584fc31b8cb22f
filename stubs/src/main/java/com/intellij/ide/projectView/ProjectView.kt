// Stand-in for the IDE's project view (host API, not fetched): a project's panes by id; a pane added is shown (its
// component made) and its data serves the actions run from it; a pane removed is disposed.
package com.intellij.ide.projectView

import com.intellij.ide.DataManager
import com.intellij.ide.projectView.impl.AbstractProjectViewPane
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import javax.swing.JComponent

class ProjectView private constructor() {
  private val panes = ConcurrentHashMap<String, Pair<AbstractProjectViewPane, JComponent>>()

  fun addProjectPane(pane: AbstractProjectViewPane) {
    val component = pane.createComponent()
    DataManager.registerDataProvider(component) { dataId -> data(pane)[dataId]?.value }
    panes[pane.id] = pane to component
  }

  fun removeProjectPane(pane: AbstractProjectViewPane) {
    val (_, component) = panes.remove(pane.id) ?: return
    DataManager.removeDataProvider(component)
    Disposer.dispose(pane)
  }

  private fun data(pane: AbstractProjectViewPane): Map<String, Lazy<Any?>> {
    val values = HashMap<String, Lazy<Any?>>()
    pane.uiDataSnapshot(object : DataSink {
      override fun <T : Any> set(key: DataKey<T>, data: T?) { values[key.name] = lazyOf(data) }
      override fun <T : Any> lazy(key: DataKey<T>, data: () -> T?) { values[key.name] = lazy(data) }
      override fun <T : Any> lazyNull(key: DataKey<T>) { values[key.name] = lazyOf(null) }
    })
    return values
  }

  companion object {
    private val instances = WeakHashMap<Project, ProjectView>()

    @JvmStatic fun getInstance(project: Project): ProjectView = synchronized(instances) { instances.getOrPut(project) { ProjectView() } }
  }
}
