package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

data class RdUserFollowingRequest(val userId: RdUserId, val force: Boolean)

/** A follower moved on from one user to another, whom the first one follows. */
data class RdUserFollowingRetarget(val fromUser: RdUserModel, val toUser: RdUserModel)

/** The users of a shared session as the host sends them to a client, and what the client asks back. */
class UserModel {
  val users: IViewableMap<RdUserId, RdUserModel> = ViewableMap()
  val userProperties: IViewableMap<RdUserId, RdUserProperties> = ViewableMap()
  /** Who follows this client: follower id to follower id. */
  val followers: IViewableMap<RdUserId, RdUserId> = ViewableMap()
  /** Whom this client follows. */
  val follow: Property<RdUserId?> = Property(null)
  val followingRequest: Signal<RdUserFollowingRequest> = Signal()
  val stopFollowingRequest: Signal<RdUserId> = Signal()
  val followingRetarget: Signal<RdUserFollowingRetarget> = Signal()
  val jumpTo: Signal<RdUserId> = Signal()
}
