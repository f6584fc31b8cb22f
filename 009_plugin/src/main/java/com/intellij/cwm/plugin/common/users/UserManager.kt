package com.intellij.cwm.plugin.common.users

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rd.util.reactive.ViewableMap

/** The users of a project's shared session as this side sees them: who is there, who follows whom, who leads us. */
abstract class UserManager(val project: Project) : Disposable {
  private val lifetimeDefinition = Lifetime.Eternal.createNested()
  val serviceLifetime: Lifetime get() = lifetimeDefinition

  /** Whether this side may run the session's user actions. */
  open val cwmActionsAllowed: Boolean get() = true

  private val myConnectableUsers = ViewableMap<RdUserId, ConnectableUser>()
  val connectableUsers: IViewableMap<RdUserId, ConnectableUser> get() = myConnectableUsers

  /** The users following this side. */
  val followersList: ViewableList<RdUserModel> = ViewableList()
  val followers: IViewableList<RdUserModel> get() = followersList

  val leadProperty: Property<RdUserModel?> = Property(null)
  val lead: IPropertyView<RdUserModel?> get() = leadProperty
  val me: Property<RdUserModel?> = Property(null)
  var recentLead: Property<RdUserModel?> = Property(null)

  val sessionEnabledProperty: Property<Boolean> = Property(false)
  val sessionEnabled: IPropertyView<Boolean> get() = sessionEnabledProperty

  /** Adds a user for as long as [lifetime] lasts; it starts out not connected. */
  fun registerUser(lifetime: Lifetime, user: RdUserModel) {
    myConnectableUsers[user.userId] = ConnectableUser(user, Property(false))
    lifetime.onTermination { myConnectableUsers.remove(user.userId) }
  }

  open fun jumpTo(user: RdUserModel) {}

  open fun getUserProperties(user: RdUserModel): RdUserProperties? = null

  /** The actions shown for a user in the session's user list. */
  open fun createUserActions(user: RdUserModel): List<AnAction> = emptyList()

  /** Removes [user] from the session that [session] controls. */
  fun createKickAction(session: KickableSession, user: RdUserModel): AnAction = object : AnAction() {
    override fun actionPerformed(e: AnActionEvent) = session.kick.fire(user.userId)
  }

  override fun dispose() = lifetimeDefinition.terminate()

  companion object {
    fun getInstance(project: Project): UserManager = project.service()
  }
}

/** A session whose host can be asked to remove a user. */
interface KickableSession {
  val kick: Signal<RdUserId>
}

/** Whether [user] is the session's host. */
fun isHost(user: RdUserModel): Boolean = user.userId.clientIdValue == ClientId.localId.value

/** Marks follow requests that this side fires itself, so that it does not answer them. */
object UserRequestFollowingCookie {
  private val local = ThreadLocal.withInitial { false }

  val isLocalChange: Boolean get() = local.get()

  fun using(action: () -> Unit) {
    val previous = local.get()
    local.set(true)
    try {
      action()
    }
    finally {
      local.set(previous)
    }
  }
}
