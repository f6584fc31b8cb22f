package com.jetbrains.thinclient.unattendedHost

import com.intellij.cwm.plugin.common.users.KickableSession
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

/** The thin client's side of an unattended host's control: the host session it controls, while there is one. */
class ThinClientUnattendedHostControlHost {
  val session: Property<UnattendedHostSession?> = Property(null)

  class UnattendedHostSession(val model: UnattendedHostControlModel)

  class UnattendedHostControlModel {
    val session: Property<RemoteControlSession?> = Property(null)
  }

  /** The shared session the controller runs on the host. */
  class RemoteControlSession : KickableSession {
    override val kick: Signal<RdUserId> = Signal()
  }

  companion object {
    val instance: ThinClientUnattendedHostControlHost = ThinClientUnattendedHostControlHost()
  }
}
