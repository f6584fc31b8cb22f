/*
 * Keeps the session's users and the follow links between them in reactive maps that other code can
 * observe. Registering a user picks a color bucket and stores the user's properties and model, and
 * the init-time flow mirrors each model into a connectable entry whose connected flag feeds those
 * properties. Ending the lifetime passed at registration undoes all of this, including follow
 * links to and from that user. Each follower has exactly one target, and following someone who
 * already follows a third user redirects the follower to that third user. Subclasses supply the
 * thread check and the retarget hook.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.control.CodeWithMeColors
import com.intellij.cwm.plugin.common.users.ConnectableUser
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rdserver.BackendUserSettings

abstract class FollowMeManager(private val lifetime: Lifetime) {
  private var nextId = 0

  private val myUsers = ViewableMap<ClientId, RdUserModel>()
  private val myUserProperties = ViewableMap<RdUserId, RdUserProperties>()
  /**
   * Maps follower to followed, so a follower has at most one target while a target can have many
   * followers.
   */
  private val myFollowers = ViewableMap<ClientId, ClientId>()
  private val myConnectableUsers = ViewableMap<ClientId, ConnectableUser>()
  val telephonyUsersCounter: OptProperty<Int> = OptProperty(0)

  /**
   * Holds the bucket of every registered user so new users are steered away from them. An entry is
   * removed on that user's termination.
   */
  private val occupiedColorBuckets = mutableListOf<Int>()

  companion object {
    fun getInstance(project: Project): FollowMeManager {
      return project.service<FollowMeManager>()
    }

    private val LOG = Logger.getInstance(FollowMeManager::class.java)
  }

  /**
   * Called before every mutation and most reads, since the maps and bucket list are not
   * synchronized.
   */
  protected abstract fun assertIsDispatchThread()

  init {
    // every registered user gets a connectable counterpart that starts out connected
    myUsers.flowInto(this.lifetime, myConnectableUsers) { user -> ConnectableUser(user, Property(true)) }
  }

  /**
   * Runs only when registerFollower redirects a follower, after the map already holds the new
   * target.
   */
  protected abstract fun onFollowingRetargeted(transitiveFollowId: ClientId, who: ClientId, whomUser: RdUserModel)

  protected fun initializeHostUser(lifetime: Lifetime) {
    registerUser(lifetime, ClientId.localId, BackendUserSettings.hostUserName)
  }

  /**
   * Everything added here is removed when the given lifetime terminates. Registering the same
   * clientId twice trips the assertion.
   */
  fun registerUser(lifetime: Lifetime, clientId: ClientId, userName: String) {
    assertIsDispatchThread()

    assert(!getUsers().containsKey(clientId)) { "$clientId" }
    val color = CodeWithMeColors.calculateColorBucketForUser(userName, occupiedColorBuckets)
    occupiedColorBuckets.add(color)

    val userId = RdUserId(clientId.value)
    val userProperties = RdUserProperties()

    // Subscribing before inserting into myUsers lets the flow from init fire this callback, which
    // binds the new user's connected flag into its properties. The binding ends when the entry's
    // lifetime does.
    getConnectableUsers().view(lifetime) { connectableUserLifetime, event ->
      if (event.key.value == userId.clientIdValue) {
        event.value.connected.flowInto(connectableUserLifetime, userProperties.connected)
      }
    }

    // The properties are stored before the model, so observers of myUsers can already look them
    // up.
    myUserProperties[userId] = userProperties

    myUsers[clientId] = RdUserModel(userId, userName, color)
    LOG.debug { "$userName${clientId.value}" }

    lifetime.onTermination {
      assertIsDispatchThread()
      assert(getUsers().containsKey(clientId)) { "${clientId.value}" }

      LOG.debug { "$userName${clientId.value}" }
      // Removes a single occurrence, so a bucket that another user also holds stays occupied.
      occupiedColorBuckets.remove(color)

      myUsers.remove(clientId)
      myUserProperties.remove(userId)
      myFollowers.remove(clientId)

      // drop everyone who was following the removed user
      for ((follower, followed) in getFollowers().toList()) {
        if (followed == clientId) {
          myFollowers.remove(follower)
        }
      }
    }
  }

  /**
   * Throws for unknown ids instead of returning null.
   */
  fun getUser(clientId: ClientId): RdUserModel {
    assertIsDispatchThread()
    return getUsers()[clientId] ?: error("$clientId")
  }


  fun getUserProperties(rdUserId: RdUserId): RdUserProperties? {
    assertIsDispatchThread()
    return getUserProperties()[rdUserId]
  }

  @Deprecated("Do not use. To be removed after ClientId -> RdUserId")
  fun getUserProperties(clientId: ClientId): RdUserProperties {
    assertIsDispatchThread()
    return getUserProperties()[RdUserId(clientId.value)] ?: error("$clientId")
  }

  /**
   * Example: if B follows C, then registerFollower(A, B) ends with A following C and fires the
   * hook. If B follows A instead, A keeps following B, and the two are in full sync.
   */
  fun registerFollower(who: ClientId, whom: ClientId) {
    assertIsDispatchThread()
    assert(who != whom) { "$who" }

    val followerUser = getUser(who)
    val followedUser = getUser(whom)
    LOG.info("${followerUser.name}$who${followedUser.name}$whom")

    // Only one level is resolved. If C in turn follows D, A still ends up following C.
    val oldFollowingTarget = getFollowers()[whom]

    myFollowers[who] = whom

    if (oldFollowingTarget == null) return

    when (who) {
      // prevent self-follow
      oldFollowingTarget -> return

      // follow the target of whom instead
      else -> myFollowers[who] = oldFollowingTarget
    }
    onFollowingRetargeted(oldFollowingTarget, who, followedUser)
  }

  fun unregisterFollower(who: ClientId) {
    assertIsDispatchThread()

    val followerUser = getUser(who)
    LOG.info("${followerUser.name}$who")

    myFollowers.remove(who)
    // remove follow without connecting a new one
  }

  fun isHostFollowingClient(whom: ClientId): Boolean = isFollowing(ClientId.localId, whom)

  fun isClientFollowingHost(who: ClientId): Boolean = isFollowing(who, ClientId.localId)

  fun isFollowing(who: ClientId, whom: ClientId): Boolean {
    return getFollowers()[who] == whom
  }

  /**
   * True only when both links exist, for instance after each user has called registerFollower on
   * the other.
   */
  fun isFullSyncBetween(user1: ClientId, user2: ClientId): Boolean {
    return isFollowing(user1, user2) && isFollowing(user2, user1)
  }

  fun isFullSyncBetweenHostAndClient(client: ClientId): Boolean {
    return isFullSyncBetween(ClientId.localId, client)
  }

  /**
   * Builds a fresh list by scanning every entry, so it costs linear time and does not track later
   * changes.
   */
  fun getFollowers(whom: ClientId): List<ClientId> {
    return getFollowers().entries.filter { it.value == whom }.map { it.key }.toList()
  }

  fun getFollowersWithoutHost(whom: ClientId): List<ClientId> {
    return getFollowers(whom).filterNot { it == ClientId.localId }.toList()
  }

  fun getUsers(): IViewableMap<ClientId, RdUserModel> {
    return myUsers
  }

  fun getConnectableUsers(): IViewableMap<ClientId, ConnectableUser> {
    return myConnectableUsers
  }

  fun getConnectedUsers(): Map<ClientId, ConnectableUser> {
    // Gives a snapshot that keeps only entries whose connected flag is true at the moment of the
    // call.
    return myConnectableUsers.toMap().filterValues { it.connected.value }
  }

  fun getUserProperties(): IViewableMap<RdUserId, RdUserProperties> {
    return myUserProperties
  }

  fun getFollowers(): IViewableMap<ClientId, ClientId> {
    return myFollowers
  }
}
