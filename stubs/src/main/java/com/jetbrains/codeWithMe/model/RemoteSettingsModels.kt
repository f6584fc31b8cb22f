// Stand-in for the RPC framework's generated remote-settings models (com.jetbrains.codeWithMe.model; the maker's,
// not fetched): the client's Settings dialog, per project, with the pages it shows.
package com.jetbrains.codeWithMe.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.util.reactive.OptionalProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

data class RemoteSettingsSessionKey(val projectId: RdProjectId?)

data class ConfigurableInfo(val id: String, val displayName: String, val parentId: String? = null,
                            val children: List<ConfigurableInfo>? = null, val description: String? = null,
                            val weight: Int = 0, val projectId: RdProjectId? = null, val className: String? = null,
                            val isTopComponentProvider: Boolean = false)
data class ConfigurableGroupInfo(val displayName: String, val configurableIds: List<String>)

sealed class ConfigurableComponentContent
class EmptyConfigurableComponentContent : ConfigurableComponentContent()
class BeControlConfigurableComponentContent(val beControl: BeControl) : ConfigurableComponentContent()

class ConfigurableComponent {
  val content: OptionalProperty<ConfigurableComponentContent> = OptionalProperty()
}

class TopComponentControllerModel {
  val errorMessage: Property<String> = Property("")
  val borderTopExpandable: Property<Boolean> = Property(false)
  val showComponent: Property<Boolean> = Property(false)
  val topLeftComponent: Property<BeControl?> = Property(null)
  val showProgress: Property<Boolean> = Property(false)
  val showProject: Property<Boolean> = Property(false)
}

class TopComponentModel {
  val topComponentControllerModel: Property<TopComponentControllerModel?> = Property(null)
  val topComponent: OptionalProperty<BeControl> = OptionalProperty()
}

/** One page as the client's dialog shows it. */
class ConfigurableModel(val configurableId: String) {
  val apply: Signal<Unit> = Signal()
  val reset: Signal<Unit> = Signal()
  val checkIsModified: Signal<Unit> = Signal()
  val isModified: Property<Boolean> = Property(false)
  val contentComponent: Property<ConfigurableComponent?> = Property(null)
  val topComponentModel: Property<TopComponentModel?> = Property(null)
}

/** One opening of the client's dialog: the pages it may show, and the ones it shows, by id. */
class RemoteSettingsSession(val configurablesInfos: List<ConfigurableInfo>, val groupInfos: List<ConfigurableGroupInfo>) {
  val canBeDisposed: Property<Boolean> = Property(false)
  val plannedToDispose: Property<Boolean> = Property(false)
  val apply: Signal<Unit> = Signal()
  val cancel: Signal<Unit> = Signal()
  val configurablesModels: ViewableMap<String, ConfigurableModel> = ViewableMap()
}

class RemoteSettingsModel {
  val remoteSettingsSessions: ViewableMap<RemoteSettingsSessionKey, RemoteSettingsSession> = ViewableMap()
}

val IProtocol.remoteSettingsModel: RemoteSettingsModel get() = getOrCreateExtension(RemoteSettingsModel::class.java) { RemoteSettingsModel() }
