package com.intellij.cwm.backend.session.join

import com.intellij.cwm.backend.events.GuestEventSender

/** The data of a join link that guests use, with what reports their comings and goings to the lobby. */
class GuestJoinLinkData(private val eventSenderProvider: EventSenderProvider?) {
  fun getEventSenderProvider(): EventSenderProvider? = eventSenderProvider

  fun interface EventSenderProvider {
    fun getEventSender(): GuestEventSender?
  }
}
