package com.jetbrains.rdserver.options

import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.ConfigurableGroupInfo
import com.jetbrains.codeWithMe.model.ConfigurableInfo

/** The settings pages the host offers a client's Settings dialog, by id (the page's class). */
class BackendConfigurablesStorage(project: Project?) {
  private val groups = ShowSettingsUtilImpl.getConfigurableGroups(project, true)

  val configurables: List<Configurable> = groups.flatMap { it.configurables.asList() }

  private val byId: Map<String, Configurable> = configurables.associateBy { it.javaClass.name }

  val configurablesInfos: List<ConfigurableInfo> = configurables.map { ConfigurableInfo(it.javaClass.name, it.displayName) }

  val groupInfos: List<ConfigurableGroupInfo> = groups.map { group -> ConfigurableGroupInfo(group.displayName, group.configurables.map { it.javaClass.name }) }

  fun getConfigurable(id: String): Configurable? = byId[id]
}

/** The page's component shown above it, if the page gives one. */
fun Configurable.asTopComponentProvider(): Configurable.TopComponentProvider? = this as? Configurable.TopComponentProvider
