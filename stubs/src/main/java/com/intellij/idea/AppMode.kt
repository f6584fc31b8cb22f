// Stand-in for the IDE's application mode (host API, not fetched): a remote-development host once the unattended
// mode is on (`HostApplication.remoteDevHost`).
package com.intellij.idea

object AppMode {
  @JvmStatic fun isRemoteDevHost(): Boolean = HostApplication.current()?.remoteDevHost == true
}
