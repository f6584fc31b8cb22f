package com.jetbrains.rdserver.actions

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DataSnapshot
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.extensions.ExtensionPointName

/** Adds the data of a client's action request to what the backend actions see. */
interface BackendActionDataProvider {
  fun dataSnapshot(sink: DataSink, snapshot: DataSnapshot)

  companion object {
    val EP: ExtensionPointName<BackendActionDataProvider> = ExtensionPointName("com.jetbrains.rdserver.backendActionDataProvider")
  }
}

/** The nodes a client has selected in its project view. */
class ProjectViewSelection(private val nodes: List<AbstractTreeNode<*>>) {
  fun getNodes(session: ClientProjectSession): List<AbstractTreeNode<*>> = nodes.filter { it.project == session.project }
}

object BackendDataKeys {
  val PROJECT_SESSION: DataKey<ClientProjectSession> = DataKey.create("backend.projectSession")
  val PROJECT_VIEW_SELECTION: DataKey<ProjectViewSelection> = DataKey.create("backend.projectViewSelection")
}

/** The data context of a client's request: the request's values, then what each registered provider adds. */
internal fun backendDataContext(values: Map<String, Any?>): DataContext {
  val provided = HashMap<String, Lazy<Any?>>()
  val snapshot = object : DataSnapshot {
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> get(key: DataKey<T>): T? = values[key.name] as T?
  }
  val sink = object : DataSink {
    override fun <T : Any> set(key: DataKey<T>, data: T?) { provided[key.name] = lazyOf(data) }
    override fun <T : Any> lazy(key: DataKey<T>, data: () -> T?) { provided[key.name] = lazy(data) }
    override fun <T : Any> lazyNull(key: DataKey<T>) { provided[key.name] = lazyOf(null) }
  }
  BackendActionDataProvider.EP.extensionList.forEach { it.dataSnapshot(sink, snapshot) }
  return DataContext { id -> if (id in provided) provided[id]!!.value else values[id] }
}
